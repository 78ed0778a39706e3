final class PendingValue {
}
