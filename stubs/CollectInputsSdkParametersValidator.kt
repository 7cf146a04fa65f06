// Stand-in for the forms library's collect-inputs validator.
package com.stripe.forms.validation

interface CollectInputsSdkParametersValidator

class DefaultCollectInputsSdkParametersValidator : CollectInputsSdkParametersValidator
