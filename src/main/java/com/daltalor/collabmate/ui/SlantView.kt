/*
 * Draws a white filled triangle with corners at top-left, bottom-left and bottom-right, beneath
 * this layout's children. For a 100×50 view the corners are (0,0), (0,50) and (100,50), so the
 * upper-right half is left undrawn.
 */
package com.daltalor.collabmate.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.RelativeLayout

class SlantView(private val mContext: Context, attrs: AttributeSet) : RelativeLayout(mContext, attrs) {

    internal val path: Path = Path()

    internal var paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // ViewGroups skip onDraw by default; without this the triangle never appears.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {

        val w = width.toFloat()
        val h = height.toFloat()

        paint.strokeWidth = 2f
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.isAntiAlias = true

        // Start from an empty path so repeated draws don't stack triangles that cancel out under EVEN_ODD
        path.reset()
        path.fillType = Path.FillType.EVEN_ODD
        path.moveTo(0f, 0f)
        path.lineTo(0f, h)
        path.lineTo(w, h)
        path.close()

        canvas.drawPath(path, paint)
    }
}
