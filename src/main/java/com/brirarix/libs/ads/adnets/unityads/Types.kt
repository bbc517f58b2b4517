package com.brirarix.libs.ads.adnets.unityads
