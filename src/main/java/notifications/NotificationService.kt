package notifications

import com.eldatec.libs.notifications.network.NotificationToken
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The game backend's push API: registers a device's push token for an app.
 */
interface NotificationService {
    @POST("apps/{appKey}/tokens")
    suspend fun registerToken(
        @Path("appKey") appKey: String?,
        @Header("Authorization") authorization: String?,
        @Body token: NotificationToken
    ): Response<Unit>
}
