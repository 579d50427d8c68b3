// Stand-in for an Amplitude analytics SDK internal (the identify-event storage handler); Kotlin for its suspend members.
package d3

interface d_2 {
    suspend fun J(): b3.a_2?

    suspend fun d()
}
