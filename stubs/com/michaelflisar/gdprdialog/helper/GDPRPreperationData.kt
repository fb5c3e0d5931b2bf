// Stand-in for the GDPR dialog library's preparation data; see com/michaelflisar/gdprdialog/GDPR.kt.
package com.michaelflisar.gdprdialog.helper

import com.michaelflisar.gdprdialog.GDPRLocation

class GDPRPreperationData(val location: GDPRLocation)
