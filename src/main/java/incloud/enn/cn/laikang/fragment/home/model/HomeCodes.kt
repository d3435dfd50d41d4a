/*
 * Supplies nine fixed integer codes through companion getters, so callers can read each number by
 * name instead of writing the literal.
 */
package incloud.enn.cn.laikang.fragment.home.model

/**
 * Integer codes 0..8, exposed through companion getters.
 */
class HomeCodes {
    companion object {

        /**
         * Only codeZero is a val; the others are private vars, but nothing in the companion
         * assigns them, so each keeps its declared value.
         */
        private val codeZero:Int = 0

        private var codeOne:Int = 1

        private var codeTwo:Int = 2

        private var codeThree:Int = 3

        private var codeFour:Int = 4

        private var codeFive:Int = 5

        private var codeSix:Int = 6

        private var codeSeven:Int = 7

        private var codeEight:Int = 8

        /**
         * Each getter returns its field unchanged, for example getCodeFour() yields 4.
         */
        fun  getCodeZero (): Int {
            return codeZero
        }
        fun  getCodeOne (): Int {
            return codeOne
        }
        fun  getCodeTwo (): Int {
            return codeTwo
        }
        fun  getCodeThree (): Int {
            return codeThree
        }
        fun  getCodeFour (): Int {
            return codeFour
        }
        fun  getCodeFive (): Int {
            return codeFive
        }
        fun  getCodeSix (): Int {
            return codeSix
        }
        fun  getCodeSeven (): Int {
            return codeSeven
        }
        fun  getCodeEight (): Int {
            return codeEight
        }


    }
}
