/*
 * Adapts a list of image URL strings: each row is inflated from ImageBinding, wrapped in a
 * FallImageHolder, and on binding the holder loads that row's URL.
 */
package app.hippy.banner

import android.view.LayoutInflater
import android.view.ViewGroup
import app.adapter.BaseListAdapter
import app.binding.ImageBinding

class FallImageAdapter: BaseListAdapter<String, FallImageHolder>() {

    override fun onBindItem(holder: FallImageHolder?, position: Int, item: String?) {
        // A null holder is skipped, but a null item is still passed on to loadImage.
        holder?.loadImage(item)
    }

    override fun onCreateItemView(parent: ViewGroup?, viewType: Int, inflater: LayoutInflater): FallImageHolder {

        // Passing false for attachToParent leaves attaching the row to the list's own layout.
        val binding = ImageBinding.inflate(
            inflater,
            parent,
            false
        )
        return FallImageHolder(binding.root)
    }
}
