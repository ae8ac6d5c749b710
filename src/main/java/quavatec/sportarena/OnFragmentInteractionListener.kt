package quavatec.sportarena

/**
 * The hosting activity implements this so its fragments can send it a coded message with text
 * data.
 */
interface OnFragmentInteractionListener {
    /**
     * For passing a message from fragment to activity
     * @param code code of the message
     * @param data sending data
     */
    fun onFragmentMessage(code: Int, data: String)
}
