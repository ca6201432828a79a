package app.challenge.model

/**
 * A generator with its id, name and attributes.
 */
class GeneratorSpec(
    val id: String,
    val name: String,
    val attributes: MutableList<GeneratorAttribute>)
