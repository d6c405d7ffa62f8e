/*
 * Fetches the current user's role names from the remote service and stores them locally as
 * user-role rows, reporting the outcome through payload. getRole reads the cached profile and
 * stops with false if the user name or phone is missing. Otherwise it requests the roles on an IO
 * thread and handles the reply on the main thread. On success setRoles replaces the user's stored
 * rows before payload turns true, and any server message is forwarded to the inherited message
 * stream. On failure the error goes to handleError and payload turns false.
 */
package ir.soldetia.soldetiaMech.viewmodel

import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.dto.ProfileDto
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException
import ir.soldetia.soldetiaMech.database.factory.RepositoryFactory
import ir.soldetia.soldetiaMech.database.model.Role
import ir.soldetia.soldetiaMech.database.model.UserRole
import ir.soldetia.soldetiaMech.database.repository.contracts.IRoleRepository
import ir.soldetia.soldetiaMech.database.repository.contracts.IUserRoleRepository
import ir.soldetia.soldetiaMech.presenter.ProfilePresenter
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import java.util.UUID

class RoleViewModel : BaseViewModel() {

    /**
     * True once roles were fetched and stored; false when the profile is incomplete or the request
     * failed.
     */
    val payload: MutableLiveData<Boolean> = MutableLiveData();

    private val userRoleRepository: IUserRoleRepository = RepositoryFactory.getUserRoleRepository();
    private val roleRepository: IRoleRepository = RepositoryFactory.getRoleRepository();

    @Throws(AuthenticationRequiredException::class)
    fun getRole() {
        val myProfile: ProfileDto = ProfilePresenter.get();
        if (myProfile.userName.isNullOrEmpty()
                ||
                myProfile.phone.isNullOrEmpty()) {
            // setValue requires the caller to be on the main thread, unlike the postValue calls in
            // the callbacks below.
            payload.setValue(false);
            return;
        }
        val disposable = ServicesPorting.getInstance().getRolesFor(myProfile.userName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val entities: Array<String>? = getEntities(it);
                // Roles are saved before true is posted, so observers reacting to true already
                // find the new rows.
                setRoles(myProfile, entities);
                payload.postValue(true);
                if (!StringExtension.isNullOrEmpty(it.handleMessage())){
                    message.postValue(it.handleMessage());
                }
            }, {
                handleError(it as Exception);
                payload.postValue(false);
            });
        addDisposableItem(disposable);
    }

    private fun setRoles(myProfile: ProfileDto, requestedUserroles: Array<String>?) {
        if (myProfile.userName.isNullOrEmpty()) {
            return;
        }
        // Old rows are removed first, so a null or empty role list from the server leaves the user
        // with no stored roles.
        userRoleRepository.deleteByUserId(myProfile.userName);
        if (requestedUserroles != null && !requestedUserroles.isEmpty()) {
            val userRoles: ArrayList<UserRole> = ArrayList();
            val roles: List<Role> = roleRepository.getAll(Role::class.java);
            for (role: String in requestedUserroles) {
                // Every name gets a new random id, so a name repeated by the server produces two
                // rows pointing at the same Role.
                val userRoleFindId: String = UUID.randomUUID().toString();
                val userRoleUserId: String? = myProfile.userName;
                // matched case-insensitively by latin name; null when no role matches
                val userRoleRole: Role? = roles.find {
                    it.latinName?.toLowerCase() == role.toLowerCase()
                };
                userRoles.add(UserRole(
                        userRoleFindId, userRoleUserId, userRoleRole
                ));
            }
            userRoleRepository.insertOrUpdate(userRoles);
        }
    }

}
