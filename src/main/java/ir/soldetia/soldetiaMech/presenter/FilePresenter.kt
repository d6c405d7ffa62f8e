/*
 * Downloads five data files (English cars, Farsi cars, parameters, strings and autosearch) from
 * SoldeTiaServices and stores each one locally. Each download looks up the stored version through
 * FileVersionPresenter and sends it to the service. The response is turned by events into a stream
 * of byte chunks, and events also reports a version string, which is persisted. Chunks are
 * appended to a "<name>-temp.js" file, and on completion that file replaces "data/<name>.js". Each
 * file has its own disposable field, so a new request for a file cancels that file's earlier
 * stream before clearing its temp file.
 */
package ir.soldetia.soldetiaMech.presenter

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import ir.soldetia.soldetiaMech.communication.SoldeTiaServices
import ir.soldetia.soldetiaMech.communication.dto.FileVersionDto
import ir.soldetia.soldetiaMech.communication.model.ServiceCallback
import ir.soldetia.soldetiaMech.util.events
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException

object FilePresenter {
    /**
     * Each field starts as an empty CompositeDisposable, so disposeSubscription can run before any
     * download has started. Each field is then replaced by the subscription of the latest request
     * for that file.
     */
    private var carsEnglishFileDisposable: Disposable = CompositeDisposable()
    private var carsFarsiFileDisposable: Disposable = CompositeDisposable()
    private var autoSearchFileDisposable: Disposable = CompositeDisposable()
    private var parametersFileDisposable: Disposable = CompositeDisposable()
    private var stringsFileDisposable: Disposable = CompositeDisposable()
    private val services: SoldeTiaServices = SoldeTiaServices.getInstance()

    fun getEnglishCarsFile(storageManager: IWritableStorage, callback: ServiceCallback<Boolean>) {
        try {
            // Cancelling comes before the delete, so the previous stream for this file stops
            // adding chunks to a temp file that is about to be removed.
            disposeSubscription(carsEnglishFileDisposable)
            // Chunks are later written in append mode, so any leftover temp file must go first;
            // otherwise new bytes would follow old ones.
            storageManager.deleteFile("cars-en-temp.js")
            val cars: FileVersionDto? = FileVersionPresenter.getByName("cars-en")
            // Sends the stored version to the service, or "0" when no record exists for "cars-en".
            val version: String = setVersion(cars)

            // Each chunk is appended to the temp file, and completion promotes the temp file and
            // then reports true. The error consumer only reports false, so the existing data file
            // stays in place when the stream fails. In RxJava, an exception thrown by the chunk
            // consumer is routed to that error consumer.
            carsEnglishFileDisposable = services.getEnglishCarsFile(version)
                    .observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                    .flatMap { response -> onMapFileStreamResponse(response, cars, "cars-en") }
                    .subscribe(Consumer{ onSubscribeFileStreamResponse(storageManager, "cars-en", it) },
                            Consumer{ callback.callback(false) },
                            Action{ onCompleteFileStreamResponse(storageManager, "cars-en")
                                callback.callback(true)})
        } catch (e: Exception) {
            // Catches exceptions thrown while preparing or subscribing, such as from deleteFile or
            // getByName, and reports false.
            disposeSubscription(carsEnglishFileDisposable)
            callback.callback(false)
        }
    }


    /**
     * Follows the same sequence as getEnglishCarsFile, using the "cars-fa" names and its own
     * disposable.
     */
    fun getFarsiCarsFile(storageManager: IWritableStorage, callback: ServiceCallback<Boolean>) {
        try {
            disposeSubscription(carsFarsiFileDisposable)
            storageManager.deleteFile("cars-fa-temp.js")

            val cars: FileVersionDto? = FileVersionPresenter.getByName("cars-fa")
            val version: String = setVersion(cars)

            carsFarsiFileDisposable = services.getFarsiCarsFile(version)
                    .observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                    .flatMap { response -> onMapFileStreamResponse(response, cars, "cars-fa") }
                    .subscribe(Consumer{ onSubscribeFileStreamResponse(storageManager, "cars-fa", it) },
                            Consumer{ callback.callback(false) },
                            Action{ onCompleteFileStreamResponse(storageManager, "cars-fa")
                                callback.callback(true)})
        } catch (e: Exception) {
            disposeSubscription(carsFarsiFileDisposable)
            callback.callback(false)
        }
    }

    /**
     * Follows the same sequence as getEnglishCarsFile, using the "parameters" names and its own
     * disposable.
     */
    fun getParametersFile(storageManager: IWritableStorage, callback: ServiceCallback<Boolean>) {
        try {
            disposeSubscription(parametersFileDisposable)
            storageManager.deleteFile("parameters-temp.js")
            val parameters: FileVersionDto? = FileVersionPresenter.getByName("parameters")
            val version: String = setVersion(parameters)

            parametersFileDisposable = services.getParametersFile(version)
                    .observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                    .flatMap { response -> onMapFileStreamResponse(response, parameters, "parameters") }
                    .subscribe(Consumer{ onSubscribeFileStreamResponse(storageManager, "parameters", it) },
                            Consumer{ callback.callback(false) },
                            Action{ onCompleteFileStreamResponse(storageManager, "parameters")
                                callback.callback(true)})
        } catch (e: Exception) {
            disposeSubscription(parametersFileDisposable)
            callback.callback(false)
        }
    }

    /**
     * Follows the same sequence as getEnglishCarsFile, using the "strings" names and its own
     * disposable.
     */
    fun getStringsFile(storageManager: IWritableStorage, callback: ServiceCallback<Boolean>) {
        try {
            disposeSubscription(stringsFileDisposable)
            storageManager.deleteFile("strings-temp.js")

            val strings : FileVersionDto? = FileVersionPresenter.getByName("strings")
            val version = setVersion(strings)

            stringsFileDisposable = services.getStringsFile(version)
                    .observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                    .flatMap { response -> onMapFileStreamResponse(response, strings, "strings") }
                    .subscribe(Consumer{ onSubscribeFileStreamResponse(storageManager, "strings", it) },
                            Consumer{ callback.callback(false) },
                            Action{ onCompleteFileStreamResponse(storageManager, "strings")
                                callback.callback(true)})
        } catch (e: Exception) {
            disposeSubscription(stringsFileDisposable)
            callback.callback(false)
        }
    }
    /**
     * Follows the same sequence as getEnglishCarsFile, using the "autosearch" names and its own
     * disposable.
     */
    fun getAutoSearch(storageManager: IWritableStorage, callback: ServiceCallback<Boolean>) {
        try {
            disposeSubscription(autoSearchFileDisposable)
            storageManager.deleteFile("autosearch-temp.js")
            val autoSearch: FileVersionDto? = FileVersionPresenter.getByName("autosearch")
            val version: String = setVersion(autoSearch)

            autoSearchFileDisposable = services.getAutoSearchFile(version)
                    .observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                    .flatMap { response: Response<ResponseBody> -> onMapFileStreamResponse(response, autoSearch, "autosearch") }
                    .subscribe(Consumer{ onSubscribeFileStreamResponse(storageManager, "autosearch", it) },
                            Consumer{ callback.callback(false) },
                            Action{ onCompleteFileStreamResponse(storageManager, "autosearch")
                                callback.callback(true)})
        } catch (e: Exception) {
            disposeSubscription(autoSearchFileDisposable)
            callback.callback(false)
        }
    }

    /**
     * A subscription that has completed or failed already reports itself as disposed, so this call
     * only cancels streams that are still running.
     */
    private fun disposeSubscription(disposable: Disposable) {
        if (!disposable.isDisposed)
            disposable.dispose()
    }

    /**
     * A missing record, for example on first use, yields "0".
     */
    private fun setVersion(fileVersion: FileVersionDto?): String {
        return if (fileVersion != null)
            fileVersion.version
        else
            "0"
    }

    // Replaces the previous file with the completely downloaded temp file, under data/ where the
    // readers look for it
    internal fun onCompleteFileStreamResponse(storageManager: IWritableStorage, fileName: String) {
        // Between this delete and the rename, no file exists at "data/<name>.js", so a reader at
        // that moment finds nothing.
        storageManager.deleteFile("data/$fileName.js")
        storageManager.renameFile("$fileName-temp.js", "data/$fileName.js")
    }

    /**
     * Runs once per emitted chunk with append set to true, so the temp file grows in arrival
     * order. For example, chunks of 8 and 4 bytes produce a 12-byte file.
     */
    @Throws(IOException::class)
    internal fun onSubscribeFileStreamResponse(storagManager: IWritableStorage, fileName: String, data: ByteArray) {
        storagManager.writeToFile("$fileName-temp.js", data, true)
    }

    /**
     * events produces the byte chunks and passes a version string to the callback. The callback
     * builds a new FileVersionDto, named after the file and carrying that version, and persists
     * it.
     */
    internal fun onMapFileStreamResponse(response: Response<ResponseBody>, fileVersion: FileVersionDto?, fileName: String): Observable<ByteArray> {
        return events(response, object : ServiceCallback<String> {
            override fun callback(it: String) {
                val localFile = FileVersionDto()
                if (fileVersion != null) {
                    // Reuses the stored record's id when one exists, so the new version is
                    // recorded under the same id. With no prior record, the id keeps
                    // FileVersionDto's default.
                    localFile.id = fileVersion.id
                }
                localFile.name = fileName
                localFile.version = it
                FileVersionPresenter.persist(localFile)
            }
        })
    }

    /**
     * Cancels all five downloads. Temp files and data files are left as they are.
     */
    fun dispose() {
        disposeSubscription(carsEnglishFileDisposable)
        disposeSubscription(carsFarsiFileDisposable)
        disposeSubscription(autoSearchFileDisposable)
        disposeSubscription(parametersFileDisposable)
        disposeSubscription(stringsFileDisposable)
    }
}
