interface Renderable {
}
