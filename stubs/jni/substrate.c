/*
 * Stand-in for libsubstrate, the outside hooking framework that Speed loads. Not rebuilt: an
 * empty library, so that System.loadLibrary("substrate") finds it.
 */
