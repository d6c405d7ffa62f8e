/*
 * Loads a tree of manufacturers, their cars, each car's systems and each system's ECUs from a
 * per-language JSON data file, and answers lookups into that tree by fixed-width codes. The
 * constructor starts the load on the io scheduler. Until the load lands, the shared manufacturers
 * list is empty and each code lookup completes without a value. Codes are read two characters per
 * level: characters 0-1 pick the manufacturer, 2-3 the car, 4-5 the system and 6-7 the ECU, so
 * ecuFor calls systemFor, which calls carFor, which calls manufacturerFor. Each public lookup
 * checks the code length first, then emits the match, completes empty when nothing matches, or
 * fails with IllegalArgumentException on a bad length.
 */
package ir.soldetia.soldetiaMech.module.component

import com.google.gson.Gson
import com.google.gson.stream.JsonReader

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.module.component.contract.IComponentManager
import ir.soldetia.soldetiaMech.module.model.CarModel
import ir.soldetia.soldetiaMech.module.model.EcuModel
import ir.soldetia.soldetiaMech.module.model.EcuSystemModel
import ir.soldetia.soldetiaMech.module.model.ManufacturerModel
import ir.soldetia.soldetiaMech.presenter.IStorage
import ir.soldetia.soldetiaMech.util.LocaleUtil
import ir.soldetia.soldetiaMech.util.log.Logger

import java.io.InputStreamReader

class ComponentManager(dataSource: IStorage) : IComponentManager {

    /**
     * Used only by initializeData to open the data file.
     */
    private var dataSource = dataSource

    /**
     * The whole loaded tree, starting empty. The load replaces it rather than adding to it: it is
     * assigned inside initializeData on the io thread and again by the subscriber on the main
     * thread.
     */
    private var manufacturers = ArrayList<ManufacturerModel>()

    init {
        // Only a success callback is passed. initializeData catches its own exceptions, so a read
        // failure still emits the current list, which is still empty on the first load.
        initializeData().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    manufacturers = it
                })
    }

    /*
     * read the manufacturers of the current language and build the full ids of cars and systems
     */
    private fun initializeData(): Observable<ArrayList<ManufacturerModel>> {

        // fromCallable defers the file read until subscription, so the I/O runs on the io
        // scheduler chosen in init rather than on the constructing thread.
        return Observable.fromCallable {
            try {
                // For example, if CurrentLanguage is "en", the path is "data/cars-en.js".
                val filePath =
                        "data/cars-" + LocaleUtil.CurrentLanguage + ".js"

                val inputStreamReader: InputStreamReader = InputStreamReader(dataSource.read(filePath))
                // The file must hold a top-level JSON array of manufacturers. use closes the
                // reader once parsing ends, whether or not parsing succeeds.
                val binaryData = JsonReader(inputStreamReader).use { jsonReader ->
                    Gson().fromJson<Array<ManufacturerModel>>(jsonReader, Array<ManufacturerModel>::class.java)
                }

                for (manufacturer in binaryData) {

                    for (car in manufacturer.cars) {
                        // fullIDs match code prefixes. For example, manufacturer "AA" and car "BB"
                        // give "AABB", and system "CC" then gives "AABBCC".
                        car.fullID = manufacturer.id + car.id

                        for (system in car.systems) {
                            system.fullID = car.fullID + system.id
                        }
                    }

                }

                // The field is replaced only after every fullID is set, so readers never see a
                // partly built tree.
                manufacturers = binaryData.toCollection(ArrayList())

            } catch (ex: Exception) {
                // On any failure the list keeps its previous value and the method still returns it
                // below.
                Logger.getInstance().error("There was a problem in reading file: ", ex)
            }

            return@fromCallable manufacturers
        }
    }

    /*
     * check manufacturerIsEmpty
     */
    private fun manufacturerIsEmpty(): Boolean {
        return if (manufacturers.isEmpty()) true else false
    }

    /*
     *  manufacturer extract with code
     *  @param code
     *  @return manufacturer
     */
    private fun manufacturerFor(code: String): ManufacturerModel? {
        // Throws on codes shorter than two characters, so the public methods check length before
        // calling. With duplicate ids, the first match wins.
        val id = code.substring(0, 2)
        for (manufacturer in manufacturers)
            if (manufacturer.id == id)
                return manufacturer

        return null
    }

    /*
     * car extract with code
     * @param code
     * @return car
     */
    private fun carFor(code: String): CarModel? {
        val carId = code.substring(2, 4)
        // If the manufacturer is unknown, the elvis return leaves carFor with null before any car
        // is scanned.
        for (car in manufacturerFor(code)?.cars ?: return null)
            if (car.id == carId)
                return car

        return null
    }

    /*
     * system extract with code
     * @param code
     * @return system
     */
    private fun systemFor(code: String): EcuSystemModel? {
        val systemId = code.substring(4, 6)
        for (system in carFor(code)?.systems ?: return null)
            if (system.id == systemId)
                return system

        return null
    }

    /*
     * ecu extract with code
     * @param code
     * @return ECU
     */
    private fun ecuFor(code: String): EcuModel? {
        // For example, for "AABBCCDD" this is "DD", searched only inside system "CC" of car "BB"
        // of manufacturer "AA".
        val ecuId = code.substring(6, 8)
        for (ecu in systemFor(code)?.ecus ?: return null)
            if (ecu.id == ecuId) {
                return ecu
            }
        return null
    }

    override fun carByEcu(ecuCode: String): Observable<CarModel?> {
        return Maybe.fromCallable {
            // Maybe.fromCallable turns a thrown exception into onError and a null result into
            // plain completion. toObservable keeps both, so subscribers see either one car, no
            // item, or an error.
            if (ecuCode.length != 8) throw  IllegalArgumentException()
            // Completes empty while nothing is loaded, before any substring is taken.
            if (manufacturerIsEmpty()) return@fromCallable null

            // Only the first four characters are used; the system and ECU parts of the code are
            // not checked against the tree.
            return@fromCallable carFor(ecuCode)
        }.toObservable()
    }

    override fun carBySystem(systemCode: String): Observable<CarModel?> {
        return Maybe.fromCallable {
            if (systemCode.length != 6) throw IllegalArgumentException()
            if (manufacturerIsEmpty()) return@fromCallable null

            return@fromCallable carFor(systemCode)
        }.toObservable()
    }

    override fun carByCode(carCode: String): Observable<CarModel?> {
        return Maybe.fromCallable {
            if (carCode.length != 4) throw IllegalArgumentException()
            if (manufacturerIsEmpty()) return@fromCallable null

            return@fromCallable carFor(carCode)
        }.toObservable()
    }


    override fun carsByManufacturer(manufactureCode: String): Observable<ArrayList<CarModel>?> {
        return Maybe.fromCallable {
            // Unlike manufacturerFor, this compares the whole two-character code in its own loop.
            if (manufactureCode.length != 2) throw IllegalArgumentException()
            if (manufacturerIsEmpty()) return@fromCallable null
            var manufacturerId: ManufacturerModel? = null
            for (item in manufacturers) {
                if (item.id == manufactureCode) {
                    manufacturerId = item
                    break;
                }
            }

            // Emits a new ArrayList built from the car array, or completes empty when no
            // manufacturer matches.
            return@fromCallable manufacturerId?.cars?.toCollection(ArrayList())
        }.toObservable()
    }

    override fun manufacturerByEcu(ecuCode: String): Observable<ManufacturerModel?> {
        return Maybe.fromCallable {
            if (ecuCode.length != 8) throw IllegalArgumentException()
            if (manufacturerIsEmpty()) return@fromCallable null

            return@fromCallable manufacturerFor(ecuCode)
        }.toObservable()
    }

    override fun manufacturerBySystem(systemCode: String): Observable<ManufacturerModel?> {
        return Maybe.fromCallable {
            if (systemCode.length != 6) throw IllegalArgumentException()
            if (manufacturerIsEmpty()) return@fromCallable null

            return@fromCallable manufacturerFor(systemCode)
        }.toObservable()
    }

    override fun manufacturerByCar(carCode: String): Observable<ManufacturerModel?> {
        return Maybe.fromCallable {
            if (carCode.length != 4) throw IllegalArgumentException()
            if (manufacturerIsEmpty()) return@fromCallable null

            return@fromCallable manufacturerFor(carCode)
        }.toObservable()
    }


    override fun manufacturerByCode(manufacturerCode: String): Observable<ManufacturerModel?> {
        return Maybe.fromCallable {
            if (manufacturerCode.length != 2) throw IllegalArgumentException()
            if (manufacturerIsEmpty()) return@fromCallable null

            return@fromCallable manufacturerFor(manufacturerCode)
        }.toObservable()
    }

    override fun manufacturers(): Observable<ArrayList<ManufacturerModel>?> {
        return Observable.fromCallable {
            // Emits the field itself, with no length or emptiness check. Before the load finishes
            // this emits the empty list instead of completing empty.
            return@fromCallable manufacturers
        }
    }

    override fun systemByEcu(ecuCode: String): Observable<EcuSystemModel?> {
        return Maybe.fromCallable {
            if (ecuCode.length != 8) throw  IllegalArgumentException()
            if (manufacturerIsEmpty()) return@fromCallable null

            // Characters 6-7 are ignored; an ECU id that does not exist still yields its system.
            return@fromCallable systemFor(ecuCode)
        }.toObservable()
    }

    override fun systemByCode(systemCode: String): Observable<EcuSystemModel?> {
        return Maybe.fromCallable {
            if (systemCode.length != 6) throw IllegalArgumentException()
            if (manufacturerIsEmpty()) return@fromCallable null

            return@fromCallable systemFor(systemCode)

        }.toObservable()
    }

    override fun systemByCar(carCode: String): Observable<ArrayList<EcuSystemModel>?> {
        return Maybe.fromCallable {
            if (carCode.length != 4) throw  IllegalArgumentException()
            if (manufacturerIsEmpty()) return@fromCallable null

            // Returns a copy of the car's systems, or completes empty when the car is not found.
            return@fromCallable carFor(carCode)?.systems?.toCollection(ArrayList())

        }.toObservable()
    }

    override fun ecuByCode(ecuCode: String): Observable<EcuModel?> {
        return Maybe.fromCallable {
            if (ecuCode.length != 8) throw  IllegalArgumentException()
            if (manufacturerIsEmpty()) return@fromCallable null

            // Walks all four levels; a miss at any level completes empty.
            return@fromCallable ecuFor(ecuCode)
        }.toObservable()
    }

    override fun ecusBySystem(systemCode: String): Observable<ArrayList<EcuModel>?> {
        return Maybe.fromCallable {
            if (systemCode.length != 6) throw IllegalArgumentException()
            if (manufacturerIsEmpty()) return@fromCallable null

            // Emits a new list built from the system's ECU array, or completes empty when the
            // system is not found.
            return@fromCallable systemFor(systemCode)?.ecus?.toCollection(ArrayList())
        }.toObservable()
    }

}
