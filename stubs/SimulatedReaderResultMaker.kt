// Stand-in for the forms library's simulated reader result maker.
package com.stripe.forms

import com.stripe.forms.validation.CollectInputsSdkParametersValidator

interface SimulatedReaderResultMaker

class DefaultSimulatedReaderResultMaker(
    validator: CollectInputsSdkParametersValidator,
) : SimulatedReaderResultMaker
