/*
 * Tip screen whose single button reports back to the host. onAttach requires the host context to
 * implement TipCallback and keeps it, and onDetach drops it. A click on the button passes isCheck
 * to onTipDismissed.
 */
package com.ralrovel.ft.diagnose.view

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.ralrovel.ft.diagnose.R

class TipFragment : Fragment() {

    private var tipFragmentListener: TipCallback? = null

    var userVisible: Boolean = false

    private var isCheck:Boolean = false

    interface TipCallback {
        fun onTipDismissed(dontsave: Boolean)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host fails fast with a RuntimeException at attach time, rather than at the
        // first click.
        if (context is TipCallback) {
            tipFragmentListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement TipFragmentListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that a click arriving after detach is ignored by the ?. call instead of
        // reaching a detached host.
        tipFragmentListener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnK = view.findViewById<Button>(R.id.btn_k)
        btnK.setOnClickListener {
            tipFragmentListener?.onTipDismissed(isCheck)
        }
    }
}
