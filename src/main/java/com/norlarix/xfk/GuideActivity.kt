/*
 * Shows a four-page onboarding guide with a page indicator, moves to the next page every three
 * seconds, and leaves either from the "go" button or after the last page. The pager adapter binds
 * one full-screen image per position. A page-change callback swaps the indicator image to match.
 * Both map position 0..2 to their own drawable and any other position to the fourth one. Every
 * exit goes through finishGuide, which records the flag, routes to the main screen and closes this
 * activity.
 */
package com.norlarix.xfk

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.config.Preferences
import com.alibaba.android.arouter.facade.annotation.Route
import com.norlarix.base.BaseActivity
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.blankj.utilcode.util.BarUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

@NBSInstrumented
@Route(path = "/goods/guide")
class GuideActivity : BaseActivity() {

    override fun onGetLayoutId(): Int {
        return R.layout.activity_guide
    }

    /**
     * Sets both the adapter's item count and the auto-advance limit, so adding a page also needs a
     * new branch in both position-to-drawable when blocks.
     */
    private val pageCount = 4

    /**
     * This looks the view up again on every read instead of caching it, so it must not be read
     * before the layout is in place.
     */
    private val viewPager: ViewPager2 get() = findViewById(R.id.viewPager)

    /**
     * Kept in a field so that onDestroy unregisters the same callback instance that onViewCreated
     * registered.
     */
    private val pageListener = createPageListener()

    override fun onViewCreated() {
        super.onViewCreated()
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT, true)

        findViewById<TextView>(R.id.go).setOnClickListener {
            finishGuide()
        }

        viewPager.registerOnPageChangeCallback(pageListener)
        viewPager.adapter = GuidePagerAdapter()

        //每3秒翻到下一页，最后一页后结束引导
        subscribe(Observable.interval(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                    // On page 2 the tick moves to 3. On page 3, nextPage is 4, which is not below
                    // pageCount, so the guide finishes instead of paging.
                    val nextPage = viewPager.currentItem + 1
                    if (nextPage < pageCount) {
                        viewPager.currentItem = nextPage
                    } else {
                        finishGuide()
                    }
                }))

    }

    fun finishGuide() {
        // The flag is written on every exit path, whether from the button or the timer, before
        // routing to "/goods/main".
        Preferences.putBoolean("show_guide", false)
        navigationTo("/goods/main")
        finish()
    }

    fun createPageListener(): ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Position 3 and any value outside 0..3 both fall to the fourth indicator image.
            val indicator = when (position) {
                0 -> R.mipmap.guide_indicator_page1
                1 -> R.mipmap.guide_indicator_page2
                2 -> R.mipmap.guide_indicator_page3
                else -> R.mipmap.guide_indicator_page4
            }
            findViewById<ImageView>(R.id.iv_indicator).setImageResource(indicator)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewPager.unregisterOnPageChangeCallback(pageListener)
    }

    inner class GuidePagerAdapter : RecyclerView.Adapter<GuidePagerAdapter.GuidePageHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuidePageHolder = GuidePageHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_guide, parent, false))

        inner class GuidePageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            // This extension property resolves the image view against whatever view it is called
            // on, and bind calls it on itemView.
            private val View.iv_guide: ImageView get() = findViewById(R.id.iv_guide)

            fun bind(position: Int) {
                val bgResId = when (position) {
                    0 -> R.mipmap.guide_page1
                    1 -> R.mipmap.guide_page2
                    2 -> R.mipmap.guide_page3
                    else -> R.mipmap.guide_page4
                }
                itemView.iv_guide.setImageResource(bgResId)
            }
        }

        override fun getItemCount(): Int = pageCount

        override fun onBindViewHolder(holder: GuidePageHolder, position: Int) {
            holder.bind(position)
        }

    }

}
