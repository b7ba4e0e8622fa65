/*
 * Converts PlayerError to and from a JSON object with an integer "id" and a string "message".
 * Reading matches each key against a fixed name list, skips unknown keys, and fails on null or
 * missing values. Writing emits both fields in a fixed order.
 */
package tv.melsadex.sdk.core.components.player

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayerErrorJsonAdapter(moshi: Moshi) : JsonAdapter<PlayerError>() {
  /**
   * selectName returns an index into this list, so the order must match the when branches: 0 is
   * id, 1 is message, and -1 is any other key.
   */
  private val nameOptions: JsonReader.Options = JsonReader.Options.of("id", "message")

  private val idAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "id")

  private val messageAdapter = moshi.adapter<String>(String::class.java, emptySet(), "message")

  override fun fromJson(reader: JsonReader): PlayerError {
    var id: Int? = null
    var message: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(nameOptions)) {
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> message =
            messageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked only after the whole object is read, and a repeated key keeps its
    // last value.
    return PlayerError(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        message = message ?: throw Util.missingProperty("message", "message", reader))
  }

  override fun toJson(writer: JsonWriter, value_: PlayerError?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The output order is always id then message, whatever order the input had.
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("message")
    messageAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PlayerError").append(')')
    }
}
