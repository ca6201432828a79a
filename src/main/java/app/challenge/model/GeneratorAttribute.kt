package app.challenge.model

/**
 * Represents a named attribute of a generator with its list of values
 */
data class GeneratorAttribute(
    val name: String,
    val values: MutableList<String>)
