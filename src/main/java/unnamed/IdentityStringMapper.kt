package unnamed

// A mapper function that returns the input string as-is.
// Example:
//   val key = IdentityStringMapper("test")
//   // key == "test"
internal object IdentityStringMapper: (String) -> String {
    /**
     * Returns the same string reference that was passed in.
     */
    override fun invoke(it: String): String {
        return it
    }
}
