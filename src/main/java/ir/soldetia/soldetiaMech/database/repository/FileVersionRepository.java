/*
 * Finds the stored version record for a file name and returns a detached copy, or null when no
 * record has that name. The Realm closes in finally.
 */
package ir.soldetia.soldetiaMech.database.repository;

import io.realm.Realm;

import ir.soldetia.soldetiaMech.database.model.FileVersion;
import ir.soldetia.soldetiaMech.database.repository.contracts.IFileVersionRepository;

public class FileVersionRepository extends RepositoryBase<FileVersion> implements IFileVersionRepository {
  @Override
  public FileVersion getByName( String name ) {
    Realm realm = Realm.getDefaultInstance();

    try {
    // findFirst returns a single record even if several share the name.
    FileVersion fileVersion = realm
        .where( FileVersion.class )
        .equalTo( "name", name )
        .findFirst();

    if ( fileVersion == null ) {
      return null;
    }

    return realm.copyFromRealm( fileVersion );
    } finally {
      realm.close();
    }
  }
}
