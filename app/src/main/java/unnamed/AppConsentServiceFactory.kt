/*
 * Sets each HttpsURLConnection it is invoked on to create its SSL sockets through a new
 * TLSSocketFactory.
 */
package unnamed

import com.sfbx.appconsent.core.api.TLSSocketFactory

import javax.net.ssl.HttpsURLConnection

object AppConsentServiceFactoryTlsConfigurer : (HttpsURLConnection) -> Unit {

  override fun invoke(connection: HttpsURLConnection) {
    connection.sslSocketFactory = TLSSocketFactory()
  }
}
