/*
 * Leads a paid title with a tip that LabelSpan draws as a label, using a copy of the TextView's
 * paint at the label size.
 */
package com.fenralia.app.model.news

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.widget.TextView

/**
 * Shows the article's title in the TextView; a paid article's title is led by the tip as a
 * white label on a rounded box in the text colour.
 */
fun payTips(tv: TextView, tip: CharSequence, item: ArticleItem, textSizePx: Int, bgRadiusPx: Int) {
    val title = item.title ?: ""
    if (item.payStatus <= 0) {
        tv.text = title
        return
    }
    val text = SpannableStringBuilder(tip).append(" ").append(title)
    // The box takes the text colour at the time of the call. Example: a 3-character tip gets the
    // span from 0 to 3, and the space after it stays plain.
    text.setSpan(LabelSpan(tv.currentTextColor, textSizePx, bgRadiusPx), 0, tip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    tv.text = text
}

private class LabelSpan(val bgColor: Int, val textSizePx: Int, val radiusPx: Int) : ReplacementSpan() {
    /**
     * Padding equals the radius but is at least 4 px: radius 2 gives 4, and radius 10 gives 10.
     */
    private val pad = radiusPx.coerceAtLeast(4)

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return labelPaint(paint).measureText(text, start, end).toInt() + pad * 2
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val p = labelPaint(paint)
        val width = p.measureText(text, start, end) + pad * 2
        val box = RectF(x, top.toFloat(), x + width, bottom.toFloat())
        p.color = bgColor
        canvas.drawRoundRect(box, radiusPx.toFloat(), radiusPx.toFloat(), p)
        p.color = Color.WHITE
        // Centres the text vertically: the box's middle minus half of ascent plus descent.
        val baseline = box.centerY() - (p.descent() + p.ascent()) / 2
        canvas.drawText(text ?: "", start, end, x + pad, baseline, p)
    }

    /**
     * A copy, so the TextView's own paint keeps its size and colour.
     */
    private fun labelPaint(paint: Paint) = Paint(paint).apply { textSize = textSizePx.toFloat() }
}
