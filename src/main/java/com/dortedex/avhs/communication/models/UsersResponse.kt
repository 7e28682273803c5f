/*
 * Builds a User from the users entry returned by unwrap, taking its ip and setting two flags when
 * the site ACL list holds the matching permission strings.
 */
package com.dortedex.avhs.communication.models

import com.dortedex.avhs.communication.ModelConversionException
import com.dortedex.avhs.data.User

data class UsersResponse(val users: Map<String, UserResponse>) : ApiModellable<User> {

    data class UserResponse(
            val ip: String?,
            val acl: AclResponse
    )

    data class AclResponse(val site: List<String>)

    @Throws(ModelConversionException::class)
    override fun toModel(): User {
        val user = unwrap(users, "users", javaClass)
        val site = user.acl.site
        return User(user.ip, site.contains("retrieve_alarm_zone"), site.contains("update_arm_setting"))
    }
}
