/*
 * Open base class whose optional id is marked as the JSON:API resource id.
 */
package com.dortedex.avhs.communication.models

import com.github.jasminb.jsonapi.annotations.Id

open class BaseModel(
        @Id val id: String? = null)
