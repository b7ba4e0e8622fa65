/*
 * Retrofit interface whose single GET fetches hot tags as a list of tag families.
 */
package fr.fentefen.lefigarov3.communication;

import fr.fentefen.lefigarov3.data.model.tags.TagFamily;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface FigaroApiCalls {

	/**
	 * List of tags
	 */
	@GET("sport24/hottags/hottags.json")
	Call<List<TagFamily>> getTags();

}
