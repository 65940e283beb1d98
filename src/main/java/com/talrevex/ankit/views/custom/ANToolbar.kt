package com.talrevex.ankit.views.custom

import com.talrevex.ankit.R
import extensions.getDimension
import extensions.pxToSp
import logging.AppLogger

import android.content.Context
import android.graphics.Point
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

class ANToolbar
/**
 *  A custom Toolbar that shows its title in a custom font. This is achieved by subclassing [Toolbar]
 *  and layering a normal [TextView] on top of the toolbar. This [TextView] holds the toolbar's title.
 *
 *  The title is kept horizontally centered in the toolbar. Once menu items are present, a
 *  [ViewTreeObserver.OnGlobalLayoutListener] is registered on the title view, which narrows the title
 *  after it has been measured so that it does not run under the menu items.
 */
constructor(context: Context, attrs: AttributeSet): Toolbar(context, attrs) {

    // Each toolbar owns its own title view. It is added as a child in setupTitleView and
    // positioned by hand in onLayout.
    private var titleView: TextView? = TextView(context)
    var viewCache: MutableMap<Int, View> = LinkedHashMap()
    private var titleColor: Int? = null
    private var screenWidth = 0
    // Stays true until the first layout that sees menu items, so the width listener is registered
    // at most once per toolbar.
    private var firstLayout = true

    init {
        setupTitleView()
    }

    /**
     *  A private helper method that styles the [titleView] and adds it to this [ANToolbar].
     */
    private fun setupTitleView(){

        // The screen width is read once, at construction. TitleWidthListener compares against this
        // stored value.
        screenWidth = screenSize.x

        // Setting the custom font for the [titleView].
        val typeface = ResourcesCompat.getFont(context, R.font.neo_sans_std_medium)
        titleView?.setTypeface(typeface)

        if(titleColor == null){
            titleColor = ContextCompat.getColor(context, android.R.color.black)
        } else {
            titleView?.setTextColor(titleColor!!)
        }

        // Setting the font size of the [titleView].
        titleView?.setTextSize(pxToSp(getDimension(R.dimen.toolbar_title_text_size)))

        // Ellipsize the end of a title that is too long.
        titleView?.ellipsize = TextUtils.TruncateAt.END

        // Making sure that the [TextView] does not overflow to another line.
        titleView?.setSingleLine()

        // Adding the title view to this ANToolbar.
        addView(titleView, Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * using [screenSize] to find the users device screen size parameters.
     *
     * @return a point which is the screen resolution of the users device.
     */
    private val screenSize: Point
        get(){
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            return size
        }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        AppLogger.log("onLayout")

        // Returns the width of this view.
        val toolbarWidth = width
        // Centers the title in the toolbar using integer division. For example, with a 1080 px
        // toolbar and a 400 px title, x = 340.
        titleView?.x = ((toolbarWidth - titleView?.width!!) / 2).toFloat()

        val menuSize = menu.size()
        AppLogger.log("menuSize: %s", menuSize)

        // A layout with an empty menu leaves firstLayout true, so a later layout that has menu
        // items can still register the listener.
        if(menuSize != 0 && firstLayout) {
            firstLayout = false
            val attr = intArrayOf(android.R.attr.actionBarSize)
            val array = context.theme.obtainStyledAttributes(attr)
            // The action bar size in pixels minus 16 is used as the space reserved per menu item.
            // For example, 168 px gives an offset of 152.
            var offset = array.getDimension(0, 0f).toInt() - 16
            // A TypedArray must be recycled once its values are read.
            array.recycle()

            // Now we can initiate the viewTreeObserver for the toolbars titleView and measure the width of the titleView.
            // The observer will add a listener that will be called when the global
            // layout state or the visibility of views
            // within the view tree changes
            titleView?.let { view ->
                view.viewTreeObserver.addOnGlobalLayoutListener(TitleWidthListener(view, this@ANToolbar, menuSize, offset))
            }
        }
    }

    override fun setTitle(title: CharSequence?) {
        titleView?.text = title
        // Requests a new layout so onLayout re-centers the title for the new text width.
        requestLayout()
    }

    override fun setTitle(resId : Int) {
        titleView?.setText(resId)
        requestLayout()
    }

    /**
     *  Applies the given text appearance to the [titleView].
     */
    override fun setTitleTextAppearance(context: Context?, resId: Int) {
        titleView?.setTextAppearance(context, resId)
    }

    override fun setTitleTextColor(color: Int) {
        titleColor = color
        titleView?.setTextColor(color)
    }

    /**
     *  Narrows the title of the [toolbar] once it has been measured, so that the title does not run under
     *  the menu items.
     */
    class TitleWidthListener(private val view: View,
                             private val toolbar: ANToolbar,
                             private val size: Int,
                             private val offset: Int): ViewTreeObserver.OnGlobalLayoutListener{

        override fun onGlobalLayout() {
            // Until the title has been measured, the listener stays registered and waits for a
            // later layout pass.
            if(view.measuredWidth <= 0 || view.measuredHeight <= 0) return
            // Removed before the title is resized, because setWidth causes another layout that
            // would otherwise narrow the title again.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val textViewWidth = toolbar.titleView?.width!!


            // Shrinks the title until half its width plus the menu space fits in half the screen.
            // For example, with screen 1080, title 800, 2 items and offset 152: 400 + 304 = 704 >
            // 540, so the new width is 800 + (540 - 704) = 636.
            if(textViewWidth / 2 + size * offset> toolbar.screenWidth/2){
                toolbar.titleView?.setWidth(toolbar.titleView?.width!! + (toolbar.screenWidth / 2 - (toolbar.titleView?.width!! / 2 + size * offset)))
            }
        }

    }
}
