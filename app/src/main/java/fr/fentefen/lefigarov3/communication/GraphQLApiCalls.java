package fr.fentefen.lefigarov3.communication;

import fr.fentefen.lefigarov3.data.model.DynamicElectionWidget;
import fr.fentefen.lefigarov3.data.model.graphql.helper.AllNewslettersResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.AuthorsMigrationResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.CrossLinkResourceResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.FlashesResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.MaUneResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.MainResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.MostPopularResourceResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.ResourceInfoResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.SearchAuthorResourceResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.SearchChiefResourceResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.SearchResourceResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.SingleArticleResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.SuggestedResourceResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.TagResourceResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.TopicResourceResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.recipe.RecipeThematicsResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface GraphQLApiCalls {

    // =============================================
    // GENERAL QUERIES
    // =============================================

    /**
     * Gets the list of sections (like Menu)
     * @return Sections
     */
    @GET("graphql?id=FigaroCoreMobile_section_persistent_7e06cbb5abbcc5e383d2829ccb1b39b3a16eac245d98866ab9af9cce7734603a")
    Call<MainResponse> getGraphQLPage(@Query("variables") String url);

    /**
     * Gets the resource info of a news
     * @return The resource info
     */
    @GET("graphql?id=FigaroCoreMobile_resourceInfo_persistent_369fadeefaee2f92ee7374067c1d0c699a4217bf19ac789ad5ab0062bb653327")
    Call<ResourceInfoResponse> getContentType(@Query("variables") String url);

    /**
     * Gets the article for a news ID
     * @param article ID to open, as variables
     * @return The news
     */
    @GET("graphql?id=FigaroCoreMobile_resourceById_persistent_44dc6396fbc8b7e1341af8aa9aa1bbf564bf3796843094ef2502c0e6d0ca7bb7")
    Call<SingleArticleResponse> getGraphQLArticleId(@Query("variables") String article);

    /**
     * Gets the article for a news URL
     * @param article URL to open, as variables
     * @return The news
     */
    @GET("graphql?id=FigaroCoreMobile_resourceByUrl_persistent_0395e39db5d4742f81b6ffdbe3cdee369fa2b5dc505f1a02a431380f923ffebd")
    Call<SingleArticleResponse> getGraphQLArticleUrl(@Query("variables") String article);

    /**
     * Gets the newsletters
     * @return Newsletters
     */
    @GET("graphql?id=FigaroCoreMobile_allNewsletters_persistent_70dced5a7623b68cd4711c7849b94b0c4ed806d6a3ff14f2fb64292c38f324ce")
    Call<AllNewslettersResponse> getNewsletters(@Query("variables") String variables);

    /**
     * Gets the covers/flashes
     * @return Flashes
     */
    @GET("graphql?id=FigaroCoreMobile_newsFlashes_persistent_4293933d15e233118575aeb679c20025707f6eb3a5b0f53ce2ab9a56cee5ec4b")
    Call<FlashesResponse> getGraphQLFlashes(@Query("variables") String variables);

    /**
     * Gets the most popular news
     * @return Most popular news
     */
    @GET("graphql?id=FigaroCoreMobile_mostPopular_persistent_6861311e4309ed3bcc0cb2b1fd15003395f32aadd2d8e25d313d692c208b4eea")
    Call<MostPopularResourceResponse> getGraphQLMostPopular(@Query("variables") String variables);

    /**
     * Gets the list of suggested resources
     * @return Suggested resources
     */
    @GET("graphql?id=FigaroCoreMobile_suggestedResources_persistent_71ca1073eacfcb15ad33a4e2db75f203f506f35ff32983e6b2c40daeef4f627a")
    Call<SuggestedResourceResponse> getSuggestedResources(@Query("variables") String variables);

    /**
     * Gets the list of authors to migrate them from Eidos
     * @return List of authors
     */
    @GET("graphql?id=FigaroCoreMobile_journalistsInfosFromEidosIds_persistent_2daf693914f65acfd150678557afcd9bbc306f55c46ba84e5df3ef3c388259d7")
    Call<AuthorsMigrationResponse> getAuthorsMigration(@Query("variables") String variables);

    // =============================================
    // CROSS LINK QUERIES
    // =============================================

    /**
     * Gets the list of all cross contents for this type of content
     * @return cross contents
     */
    @GET("graphql?id=FigaroCoreMobile_crosslinking_persistent_118b0799e6f51d1bec06de2276346af85939dfd7938427244c9172ba8f04d70a")
    Call<CrossLinkResourceResponse> getCrossLink(@Query("variables") String variables);

    // =============================================
    // QUERIES FOR RECIPES ONLY
    // =============================================

    /**
     * Gets the recipes
     * @return recipes
     */
    @GET("graphql?id=FigaroCoreMobile_recipes_persistent_1fcda18c78789358c997f392c93a8bc67f9f15ff10bbc9cc435a128a05e47a52")
    Call<RecipeThematicsResponse> getGraphQLRecipes(@Query("variables") String variables);

    /**
     * Votes for a recipe. The response is not parsed into a model
     * @return raw response
     */
    @POST("mutations/graphql")
    Call<Object> voteRecipe(@Body RequestBody body);

    /**
     * Gets the recipes chief (from search)
     * @return results
     */
    @GET("graphql?id=FigaroCoreMobile_chefRecipes_persistent_b4a5c8f648079429030d2e65cb79524b2fde2397839ab9cfc81479675bce7091")
    Call<SearchChiefResourceResponse> getGraphQLChiefSearch(@Query("variables") String variables);

    // =============================================
    // QUERIES FOR CONTENT PAGES
    // =============================================

    /**
     * Gets the list of resources from an author
     * @return Resources of the author
     */
    @GET("graphql?id=FigaroCoreMobile_journalistResources_persistent_61e1db140656c92e807e33d76d183869bd6ae998d16cccf74d2fbf02a77d7b49")
    Call<SearchAuthorResourceResponse> getGraphQLAuthorSearch(@Query("variables") String variables);

    /**
     * Performs a search
     * @return results
     */
    @GET("graphql?id=FigaroCoreMobile_search_persistent_89c86562cfc745cb47a7e9156651be64b54a890526709c69521fe5248417757c")
    Call<SearchResourceResponse> getGraphQLSearch(@Query("variables") String variables);

    /**
     * Gets the list of resources from a tag
     * @return Resources of the tag
     */
    @GET("graphql?id=FigaroCoreMobile_tagResources_persistent_f2cfaca20459e366258028a06f3e066d14d8721cd0dd6be3a4124ae8e09dd828")
    Call<TagResourceResponse> getGraphQLTag(@Query("variables") String variables);

    /**
     * Gets the list of resources from a topic
     * @return Resources of the topic
     */
    @GET("graphql?id=FigaroCoreMobile_topic_persistent_4a961c09ec55df75e9ab4a50a02203207af0e9f069ed7cefadf8ddbe5524a789")
    Call<TopicResourceResponse> getGraphQLTopic(@Query("variables") String variables);

    /**
     * Returns a MaUneResponse from the sectionsWithResourcesContent persisted query. It follows
     * the same id and variables pattern as the queries above.
     */
    @GET("graphql?id=FigaroCoreMobile_sectionsWithResourcesContent_persistent_1cd277f743c2d5c20d0a222c7516ed777d2eb0c02baf13030197e7b6a0ba1d77")
    Call<MaUneResponse> getMaUne(@Query("variables") String variables);

    @GET
    Call<DynamicElectionWidget> getDynamicElectionWidget(@Url String dynamicUrl);
}
