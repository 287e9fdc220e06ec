/*
 * A single shared instance loads drawables through Context.getDrawable, which applies the
 * context's theme and throws Resources.NotFoundException for an unknown id.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable

class DrawableManager
{
    fun getDrawable(context : Context, resourceId : Int) : Drawable?
    {
        return context.getDrawable(resourceId)
    }

    companion object
    {
        private val INSTANCE = DrawableManager()

        @JvmStatic
        fun instance() : DrawableManager
        {
            return INSTANCE
        }
    }
}
