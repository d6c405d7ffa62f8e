/*
 * Loads a car's profile photo as PNG bytes into LiveData, using a copy cached on device storage
 * when one can be decoded and otherwise fetching it through ServicesPorting. getCarProfilePhoto
 * tries findCarProfilePhoto first. On a miss it subscribes to the remote call, publishes each
 * response and hands it to savePhoto, which reads the bytes back from the payload LiveData rather
 * than taking them as an argument. onStreamCompleted becomes true when the photo comes from disk
 * or the remote stream completes or fails, and clearData resets both values to null.
 */
package ir.soldetia.soldetiaMech.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException
import ir.soldetia.soldetiaMech.util.events

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class CarProfileViewModel : BaseViewModel() {

    companion object {
        private const val SOLDETIA_CAR_PROFILE_PHOTO_BASE_PATH = "/data/ir.soldetia.soldetiaMech/files/photo/car"

        private const val SOLDETIA_CAR_PROFILE_PHOTO_BASE_NAME = "Soldetia_car_profile_image_"

        private const val SOLDETIA_CAR_PROFILE_PHOTO_TYPE = ".PNG"
    }

    /**
     * Holds PNG bytes of the current photo, or null when no photo was obtained or after clearData.
     */
    private val _carProfilePayload: MutableLiveData<ByteArray?> = MutableLiveData()
    val carProfilePayload: LiveData<ByteArray?> = _carProfilePayload

    private val _onStreamCompleted: MutableLiveData<Boolean> = MutableLiveData()
    val onStreamCompleted: LiveData<Boolean> = _onStreamCompleted

    @Throws(AuthenticationRequiredException::class)
    fun getCarProfilePhoto(carId: String?) {
        // A null carId does nothing, so neither LiveData changes and no completion is signalled.
        carId?.let {
            // A locally cached photo is served without hitting the server
            if (findCarProfilePhoto(it))
                return@let
            addDisposableItem(ServicesPorting
                    .getInstance()
                    .getCarProfilePhoto(carId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap {
                        events(it)
                    }
                    .subscribe({ response ->
                        _carProfilePayload.value = response
                        response?.let {
                            savePhoto(carId)
                        }
                    }, { throwable ->
                        handleError(throwable as Exception)
                        // On failure the payload is cleared and completion is still signalled, so
                        // observers stop waiting either way.
                        _carProfilePayload.postValue(
                            null
                        )
                        _onStreamCompleted.postValue(true)
                    }, {
                        _onStreamCompleted.postValue(true)
                    })
            )
        }
    }

    fun clearData() {
        _carProfilePayload.value = null
        _onStreamCompleted.value = null
    }

    private fun findCarProfilePhoto(carId: String) : Boolean {
        // For carId "42" the name is "Soldetia_car_profile_image_42.PNG", the same one savePhoto
        // writes.
        val carProfilePhotoFileName = "$SOLDETIA_CAR_PROFILE_PHOTO_BASE_NAME$carId$SOLDETIA_CAR_PROFILE_PHOTO_TYPE"
        val filePath = "${Environment.getDataDirectory().path}$SOLDETIA_CAR_PROFILE_PHOTO_BASE_PATH/$carProfilePhotoFileName"
        val isExist = File(filePath).exists()
        if (!isExist)
            return false

        // A file that exists but cannot be decoded counts as a miss, so the caller falls back to
        // the network.
        val image = BitmapFactory.decodeFile(filePath)
            ?: return false

        val stream = ByteArrayOutputStream()
        // PNG ignores the quality value, so 100 only satisfies the signature.
        image.compress(Bitmap.CompressFormat.PNG, 100, stream)
        _carProfilePayload.value = stream.toByteArray()
        // No stream runs on a cache hit, so completion is signalled here directly.
        _onStreamCompleted.value = true

        return true
    }

    private fun savePhoto(carId: String?) {
        _carProfilePayload.value?.let {
            val photoPath = "${Environment.getDataDirectory().path}$SOLDETIA_CAR_PROFILE_PHOTO_BASE_PATH"
            val photoPathFile = File(photoPath)
            if (!photoPathFile.exists())
                // Missing parent directories are created as well; the result of mkdirs is not
                // checked.
                photoPathFile.mkdirs()

            val carProfilePhotoFileName = "$SOLDETIA_CAR_PROFILE_PHOTO_BASE_NAME$carId$SOLDETIA_CAR_PROFILE_PHOTO_TYPE"
            val photoFile = File(photoPathFile, carProfilePhotoFileName)

            // Bytes that do not decode as an image are not written.
            val image: Bitmap = BitmapFactory.decodeByteArray(it, 0, it.size) ?: return
            try {
                val fileOutputStream = FileOutputStream(photoFile)
                image.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                fileOutputStream.flush()
                fileOutputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
