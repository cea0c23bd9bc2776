/*
 * Turns the result of an agent save into a string resource id for the user, or null while the save
 * is running or after it succeeds. Failures are sorted by exception type, and an IsBaseException
 * is sorted further by its code.
 */
package sk.evlenex.autobazar.core.util

import androidx.annotation.StringRes
import com.google.firebase.auth.FirebaseAuthException
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.repository.AgentRepository
import sk.evlenex.isauth.rest.IsBaseException

@StringRes
fun Resource<Unit>.mapAgentMessage(
    @StringRes errorCotMsg: Int = R.string.agent_cannot_save_message,
): Int? = when (this) {
    is Resource.Progress -> null
    is Resource.Success -> null
    is Resource.Failure -> when {
        // Code 104 and a MissingParam failure both use the caller's errorCotMsg. Code 423 gets the
        // limit message, and every other failure falls back to agent_save_failed.
        e is IsBaseException -> when (this@mapAgentMessage.e.code) {
            104 -> errorCotMsg
            423 -> R.string.agent_save_failed_limit
            else -> R.string.agent_save_failed
        }
        e is FirebaseAuthException -> R.string.agent_save_failed
        e is AgentRepository.AgentUpdateException.MissingParam -> errorCotMsg
        else -> R.string.agent_save_failed
    }
}
