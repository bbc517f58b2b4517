package app.analytics2

/** Adds its values to the parameters of every event. */
interface MapContributor {
    fun fill(params: HashMap<String, String>)
}
