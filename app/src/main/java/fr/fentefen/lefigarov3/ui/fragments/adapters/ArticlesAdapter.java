/*
 * The list is replaced as a whole by setArticles, which redraws every row. Each bind looks up the
 * row's views again, since the holder keeps none.
 */
package fr.fentefen.lefigarov3.ui.fragments.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.ui.activities.ArticleActivity;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of articles (image, label, title); a row opens its article.
 */
public class ArticlesAdapter extends RecyclerView.Adapter<ArticlesAdapter.ArticleViewHolder> {

    private List<Article> mArticles = new ArrayList<>();

    static class ArticleViewHolder extends RecyclerView.ViewHolder {
        ArticleViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setArticles(List<Article> articles) {
        // The caller's list is kept as given, so changes made to it later show only at the next
        // notify.
        mArticles = articles;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ArticleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_article_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleViewHolder holder, int position) {
        Article article = mArticles.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.article_title)).setText(article.getTitle());
        ((TextView) view.findViewById(R.id.article_label)).setText(article.getLabel());
        ImageView image = view.findViewById(R.id.article_image);
        // Visibility is set in both branches because rows are recycled: a row last used for a
        // flash must show its image again for a normal article.
        image.setVisibility(article.getType() == Article.TYPE.FLASH ? View.GONE : View.VISIBLE);
        UtilsBase.setImage(image, article.getImage(), true);
        // Set again on each bind so a recycled row opens the article it now shows.
        view.setOnClickListener(v -> ArticleActivity.openArticle(v.getContext(), article.getId()));
    }

    @Override
    public int getItemCount() {
        return mArticles.size();
    }
}
