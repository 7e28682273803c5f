package com.dortedex.avhs.data

data class StreamingInfo(
    val url: String,
) {
    private val creationTimeMillis = System.currentTimeMillis()

    companion object {
        // Add a little bit for startup delay.
        private const val EXPECTED_STREAM_START_DELAY_MILLIS = 1000
    }

    /**
     * Check if enough time has passed for the stream URL to be already wrong.
     */
    fun isUrlValid(timeoutSeconds: Int): Boolean {
        // A URL created at t with a 10 second timeout stays valid until t + 11000 ms.
        val endTime =
            creationTimeMillis + EXPECTED_STREAM_START_DELAY_MILLIS + timeoutSeconds * 1000
        return endTime >= System.currentTimeMillis()
    }
}
