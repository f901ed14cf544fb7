/*
 * Lists FAQ questions with foldable answers, keeping which rows are open in a map keyed by
 * position. Binding reads that map to show or hide the answer and pick the arrow; a tap flips the
 * row's entry and asks RecyclerView to rebind just that row.
 */
package vn.norlano.mine.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vn.norlano.R;

/**
 * FAQ rows: each question is shown with its answer folded away; tapping a row unfolds or folds
 * its answer. Questions and answers are paired by position; a question without an answer shows
 * an empty answer. Both lists are held by reference.
 */
public class QuestionAdapter extends RecyclerView.Adapter {
    private List<String> questions;
    private List<String> answers;
    /**
     * Unset positions read as false, so every answer starts folded; state follows the position,
     * not the question text.
     */
    private SparseBooleanArray expanded = new SparseBooleanArray();

    public QuestionAdapter(List<String> questions, List<String> answers) {
        this.questions = questions;
        this.answers = answers;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.questionView.setText(questions.get(position));
        // Example: with 5 questions and 3 answers, rows 3 and 4 show an empty answer.
        viewHolder.answerView.setText(position < answers.size() ? answers.get(position) : "");
        // Visibility and arrow are set on every bind so a recycled row does not keep another row's
        // open state.
        boolean open = expanded.get(position);
        viewHolder.answerView.setVisibility(open ? View.VISIBLE : View.GONE);
        viewHolder.arrowView.setImageResource(open ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_question, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView questionView;
        TextView answerView;
        ImageView arrowView;

        ViewHolder(View itemView) {
            super(itemView);
            questionView = itemView.findViewById(R.id.item_question_title);
            answerView = itemView.findViewById(R.id.item_question_answer);
            arrowView = itemView.findViewById(R.id.item_question_arrow);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION comes back while the row is being removed or before layout; returning
            // here keeps -1 out of the map.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Example: the first tap on row 2 stores true and unfolds it, a second tap stores
            // false and folds it again.
            expanded.put(position, !expanded.get(position));
            notifyItemChanged(position);
        }
    }
}
