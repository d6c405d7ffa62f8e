/*
 * Contract for FileVersion storage that adds a single-record lookup by file name.
 */
package ir.soldetia.soldetiaMech.database.repository.contracts;

import ir.soldetia.soldetiaMech.database.model.FileVersion;

public interface IFileVersionRepository extends IRepository<FileVersion> {
    FileVersion getByName(String fileName);
}
