/*
 * Shows license text read from a raw resource as HTML, with a close button and back key that both
 * pop the current transaction. The text is loaded in onActivityCreated through setContents, which
 * calls getLicense and sets the parsed result on htmlView. TransactionController, obtained for the
 * host activity, holds the fragment stack; this fragment pops only when its fragmentCount is at
 * least 1.
 */
package jp.co.evdaria.ghostcalldx.fragment

import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.ViewGroup
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import jp.co.evdaria.ghostcalldx.GCMainActivity
import jp.co.evdaria.ghostcalldx.R
import jp.co.evdaria.ghostcalldx.databinding.FragmentLicenseBinding
import jp.co.evdaria.ghostcalldx.transaction.TransactionController

class GCLicenseFragment : BaseFragmentNew<FragmentLicenseBinding>(), BaseFragment.BackPressedListener {

    //=============================================================================================================================================
    //
    //  Instance && var
    //
    //=============================================================================================================================================
    companion object {

        @JvmStatic
        fun getInstance(): GCLicenseFragment {
            // The arguments Bundle is empty and nothing reads from it.
            val args = Bundle()
            val fragment = GCLicenseFragment()
            fragment.arguments = args
            return fragment
        }
    }

    //=============================================================================================================================================
    //
    //  Inherits
    //
    //=============================================================================================================================================
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentLicenseBinding {
        return FragmentLicenseBinding.inflate(inflater, container, false)
    }

    override fun setupView(savedInstanceState: Bundle?) {
        setupChildView()
    }

    //=============================================================================================================================================
    //
    //  Child input
    //
    //=============================================================================================================================================
    private fun setupChildView() {

        binding?.apply {

            this.btnClose.setOnClickListener {
                try {
                    // A context that is not GCMainActivity throws ClassCastException, which is
                    // caught and printed; a null context does nothing.
                    val activity = context as GCMainActivity?
                    if (activity != null) {

                        val ts = TransactionController.getInstance(activity)
                        // With a count of 0 nothing is popped and the tap has no effect.
                        if (ts.fragmentCount >= 1) {
                            ts.popTransaction()
                        }
                    }
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                }

            }

        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The text is loaded here rather than in setupView; if binding is null at this point,
        // setContents sets nothing.
        setContents()

    }

    //=============================================================================================================================================
    //
    //  Helper
    //
    //=============================================================================================================================================
    private fun setContents() {
        try {
            this.binding?.apply {

                var result: Spanned?

                val str = getLicense()

                // Html.fromHtml turns the tags into spans; getLicense dropped the file's line
                // breaks, so layout comes only from the markup.
                result = Html.fromHtml(str)
                this.htmlView.setText(result)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the file's lines joined with no separator; on a read error it returns what was read
     * so far, which is empty if opening the resource failed.
     */
    private fun getLicense(): String {

        val str = StringBuilder()

        try {
            val inputStream: InputStream = resources.openRawResource(R.raw.license)
            // use on the next line closes this reader, and with it the raw stream, even when
            // reading throws; trimIndent strips each line's leading whitespace.
            val inputStreamReader = BufferedReader(InputStreamReader(inputStream))

            //  読み込んだ各行をそのまま連結
            inputStreamReader.use {  it.forEachLine { str.append(it.trimIndent()) } }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return str.toString()

    }

    //=============================================================================================================================================
    //
    //  Event Handler
    //
    //=============================================================================================================================================
    override fun onBackPressed(): Boolean {
        try {

            val activity = context as GCMainActivity?
            if (activity != null) {

                val ts = TransactionController.getInstance(activity)
                if (ts.fragmentCount >= 1) {
                    ts.popTransaction()
                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }

        // Always returns true, so the back key is consumed even when nothing was popped or the
        // cast failed.
        return true
    }

}
