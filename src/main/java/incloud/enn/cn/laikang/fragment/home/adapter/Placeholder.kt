/*
 * Declares an empty class with no members or behavior.
 */
package incloud.enn.cn.laikang.fragment.home.adapter

class Placeholder {
}
