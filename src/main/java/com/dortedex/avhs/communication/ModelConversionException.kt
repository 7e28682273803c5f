/*
 * ApiErrorException with API_MODEL_CONVERSION, naming the type and the model class's simple name.
 */
package com.dortedex.avhs.communication

class ModelConversionException( type: String? = null, modelClass: Class<*> ): ApiErrorException(
        ApiError.API_MODEL_CONVERSION, "Could not convert ${type} for ${modelClass.simpleName} response")
