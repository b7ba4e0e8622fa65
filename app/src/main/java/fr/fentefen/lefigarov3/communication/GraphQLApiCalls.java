package fr.fentefen.lefigarov3.communication;

import fr.fentefen.lefigarov3.GraphQLCallIds;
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
    @GET("graphql?id=" + GraphQLCallIds.SECTION_CALL_ID)
    Call<MainResponse> getGraphQLPage(@Query("variables") String variables);

    /**
     * Gets the resource info of a news
     * @return The resource info
     */
    @GET("graphql?id=" + GraphQLCallIds.RESOURCE_INFO_CALL_ID)
    Call<ResourceInfoResponse> getContentType(@Query("variables") String variables);

    /**
     * Gets the article for a news ID
     * @param article ID to open, as variables
     * @return The news
     */
    @GET("graphql?id=" + GraphQLCallIds.ARTICLE_CALL_ID_ID)
    Call<SingleArticleResponse> getGraphQLArticleId(@Query("variables") String article);

    /**
     * Gets the article for a news URL
     * @param article URL to open, as variables
     * @return The news
     */
    @GET("graphql?id=" + GraphQLCallIds.ARTICLE_CALL_URL_ID)
    Call<SingleArticleResponse> getGraphQLArticleUrl(@Query("variables") String article);

    /**
     * Gets the newsletters
     * @return Newsletters
     */
    @GET("graphql?id=" + GraphQLCallIds.NEWSLETTERS_CALL_ID)
    Call<AllNewslettersResponse> getNewsletters(@Query("variables") String variables);

    /**
     * Gets the covers/flashes
     * @return Flashes
     */
    @GET("graphql?id=" + GraphQLCallIds.FLASH_CALL_ID)
    Call<FlashesResponse> getGraphQLFlashes(@Query("variables") String variables);

    /**
     * Gets the most popular news
     * @return Most popular news
     */
    @GET("graphql?id=" + GraphQLCallIds.MOST_POPULAR_CALL_ID)
    Call<MostPopularResourceResponse> getGraphQLMostPopular(@Query("variables") String variables);

    /**
     * Gets the list of suggested resources
     * @return Suggested resources
     */
    @GET("graphql?id=" + GraphQLCallIds.SUGGESTED_RESOURCES_CALL_ID)
    Call<SuggestedResourceResponse> getSuggestedResources(@Query("variables") String variables);

    /**
     * Gets the list of authors to migrate them from Eidos
     * @return List of authors
     */
    @GET("graphql?id=" + GraphQLCallIds.AUTHORS_MIGRATION_CALL_ID)
    Call<AuthorsMigrationResponse> getAuthorsMigration(@Query("variables") String variables);

    // =============================================
    // CROSS LINK QUERIES
    // =============================================

    /**
     * Gets the list of all cross contents for this type of content
     * @return cross contents
     */
    @GET("graphql?id=" + GraphQLCallIds.CROSSLINK_CALL_ID)
    Call<CrossLinkResourceResponse> getCrossLink(@Query("variables") String variables);

    // =============================================
    // QUERIES FOR RECIPES ONLY
    // =============================================

    /**
     * Gets the recipes
     * @return recipes
     */
    @GET("graphql?id=" + GraphQLCallIds.RECIPES_CALL_ID)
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
    @GET("graphql?id=" + GraphQLCallIds.CHEF_RECIPES_CALL_ID)
    Call<SearchChiefResourceResponse> getGraphQLChiefSearch(@Query("variables") String variables);

    // =============================================
    // QUERIES FOR CONTENT PAGES
    // =============================================

    /**
     * Gets the list of resources from an author
     * @return Resources of the author
     */
    @GET("graphql?id=" + GraphQLCallIds.SEARCH_AUTHOR_CALL_ID)
    Call<SearchAuthorResourceResponse> getGraphQLAuthorSearch(@Query("variables") String variables);

    /**
     * Performs a search
     * @return results
     */
    @GET("graphql?id=" + GraphQLCallIds.SEARCH_CALL_ID)
    Call<SearchResourceResponse> getGraphQLSearch(@Query("variables") String variables);

    /**
     * Gets the list of resources from a tag
     * @return Resources of the tag
     */
    @GET("graphql?id=" + GraphQLCallIds.TAG_CALL_ID)
    Call<TagResourceResponse> getGraphQLTag(@Query("variables") String variables);

    /**
     * Gets the list of resources from a topic
     * @return Resources of the topic
     */
    @GET("graphql?id=" + GraphQLCallIds.TOPIC_CALL_ID)
    Call<TopicResourceResponse> getGraphQLTopic(@Query("variables") String variables);

    /**
     * Returns a MaUneResponse from the sectionsWithResourcesContent persisted query. It follows
     * the same id and variables pattern as the queries above.
     */
    @GET("graphql?id=" + GraphQLCallIds.MA_UNE_CALL_ID)
    Call<MaUneResponse> getMaUne(@Query("variables") String variables);

    @GET
    Call<DynamicElectionWidget> getDynamicElectionWidget(@Url String dynamicUrl);
}
