/**
 * A class of the program that is not in these files (the old name "ec"): the type of the target
 * that ItemLoader.createRenderer hands to the toolkit class it loads by the name "cg", also not in
 * these files. No file shows a member of it; createRenderer is only called to return null.
 */
final class ec {
}
