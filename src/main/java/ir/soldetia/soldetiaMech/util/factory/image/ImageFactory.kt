/*
 * Rasterizes drawable resources into Google Maps bitmap descriptors and re-encodes bitmap
 * resources as PNG bytes. Both methods return null when the context or the resource id is null, so
 * callers can pass optional values straight through.
 */
package ir.soldetia.soldetiaMech.util.factory.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import java.io.ByteArrayOutputStream

class ImageFactory {

    fun getBitmapDescriptorFrom(
        context: Context?,
        resourceId: Int?): BitmapDescriptor? {
        // The return inside run exits the whole method, so the final null is reached only when the
        // context or the id is null, or when getDrawable yields null.
        context?.let { mContext ->
            resourceId?.let { mResourceId ->
                return ContextCompat.getDrawable(mContext, mResourceId)?.run {
                    // Bounds must be set before draw, or the drawable paints into an empty
                    // rectangle.
                    setBounds(
                        0,
                        0,
                        intrinsicWidth,
                        intrinsicHeight
                    )

                    val bitmap = Bitmap.createBitmap(
                        intrinsicWidth,
                        intrinsicHeight,
                        Bitmap.Config.ARGB_8888
                    )

                    val canvas = Canvas(bitmap)
                    draw(canvas)
                    return BitmapDescriptorFactory.fromBitmap(bitmap)
                }
            }
        }
        return null
    }

    fun getByteArrayFrom(
        context: Context?,
        resourceId: Int?): ByteArray? {
        // Null means a missing context or id, while an empty array means the resource could not be
        // decoded as a bitmap.
        context?.let { mContext ->
            resourceId?.let {  mResourceId ->
                return BitmapFactory.decodeResource(mContext.resources, mResourceId)
                    ?.let {  bitmap ->
                        val stream = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                        return stream.toByteArray()
                    } ?: ByteArray(0)
            }
        }
        return null
    }
}
