/*
 * Feeds a ViewPager2 with one category page per tab; setItems replaces the whole list and each
 * page receives its tab's fields as Bundle arguments.
 */
package app.ui.pager

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.norlarix.xfk.model.CategoryTabBean
import com.norlarix.xfk.ui.category.ChildCategoryFragment

/**
 * One ChildCategoryFragment page per category tab; the last page is told it is last.
 */
class CategoryTabAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val context: Context?
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private val items = mutableListOf<CategoryTabBean>()

    fun setItems(list: List<CategoryTabBean>) {
        // The list is copied into items, so later edits to the caller's list do not change the
        // pager.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): Fragment {
        val item = items[position]
        return ChildCategoryFragment().apply {
            arguments = Bundle().apply {
                putInt("category_id", item.categoryId)
                putString("category_name", item.categoryName)
                putString("category_url", item.categoryUrl)
                putInt("sort", item.sort)
                // Worked out when the page is created: with 3 tabs only position 2 gets true.
                putBoolean("is_last_pos", position == items.size - 1)
            }
        }
    }
}
