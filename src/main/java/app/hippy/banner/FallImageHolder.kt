/*
 * Shows one image row: it logs the URL it was given, then has Glide load that URL into the row's
 * image view.
 */
package app.hippy.banner

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.norlarix.xfk.R
import com.tencent.mtt.hippy.utils.LogUtils
import com.bumptech.glide.Glide

class FallImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun loadImage(url: String?) {
        LogUtils.d("FallImageHolder", url)
        // The lookup starts at itemView.rootView, and the !! throws if no such view is found.
        Glide.with(itemView).load(url).into(itemView.rootView.findViewById<ImageView>(R.id.image)!!);
    }

}
