/*
 * Shows a list of agents, each row with a title, a localized preview count, a menu button and a
 * horizontal strip of ad previews fed by a nested AgentPreviewAdsAdapter. Lists submitted to this
 * ListAdapter are diffed with COMPARATOR off the main thread, and changed rows are then bound
 * through onBindViewHolder into AgentsViewHolder.bindTo. The one listener given to the constructor
 * is passed to every view holder and from there to each nested preview adapter, so agent clicks
 * and preview clicks all reach the same receiver.
 */
package sk.evlenex.autobazar.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.core.util.IntExtensionsKt;
import sk.evlenex.autobazar.model.Agent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.android.extensions.LayoutContainer;
import kotlin.jvm.internal.Intrinsics;

public final class AgentsAdapter extends ListAdapter<Agent, AgentsAdapter.AgentsViewHolder> {

    public static final Companion Companion = new Companion(null);
    /**
     * Payload value that COMPARATOR reports when an agent's subscription flag differs between two
     * submitted lists.
     */
    public static final int SUBSCRIPTION_CHANGE = 1;
    /**
     * Rows are matched by agent id, then treated as unchanged only when the whole Agent is equal,
     * so any field change triggers a rebind of that row.
     */
    private static final DiffUtil.ItemCallback<Agent> COMPARATOR = new DiffUtil.ItemCallback<Agent>() {
        @Override
        public boolean areContentsTheSame(Agent oldItem, Agent newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Intrinsics.areEqual is a null-tolerant equals, so this result comes from Agent's own
            // equals.
            return Intrinsics.areEqual(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(Agent oldItem, Agent newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public Object getChangePayload(Agent oldItem, Agent newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Yields SUBSCRIPTION_CHANGE (1) only when the subscribed flag differs, e.g. old false
            // and new true gives 1; an agent that changed in other ways but kept its flag gets
            // null, which asks for a plain full rebind.
            return Boolean.valueOf(oldItem.isSubscribed() != newItem.isSubscribed()) ? 1 : null;
        }
    };
    /**
     * Shared by every holder this adapter creates.
     */
    private final AgentsAdapterListener listener;

    /**
     * Adds no methods; extending the holder listener is what lets the adapter pass its listener
     * unchanged into every holder.
     */
    public interface AgentsAdapterListener extends AgentsViewHolder.AgentsViewHolderListener {
    }

    public AgentsAdapter(AgentsAdapterListener listener) {
        // The same callback instance is also exposed through Companion.getCOMPARATOR.
        super(COMPARATOR);
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    public final AgentsAdapterListener getListener() {
        return this.listener;
    }

    @Override
    public AgentsViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return AgentsViewHolder.Companion.create(parent, this.listener);
    }

    @Override
    public void onBindViewHolder(AgentsViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Agent item = getItem(i);
        Intrinsics.checkNotNullExpressionValue(item, "getItem(position)");
        holder.bindTo(item);
    }

    /**
     * RecyclerView calls this overload with the payloads collected from getChangePayload. Both
     * branches end in bindTo: the empty case goes through the superclass, which calls the
     * two-argument overload, and the payload values themselves are never read.
     */
    @Override
    public void onBindViewHolder(AgentsViewHolder holder, int i, List<Object> payloads) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, i, payloads);
            return;
        }
        Agent item = getItem(i);
        Intrinsics.checkNotNullExpressionValue(item, "getItem(position)");
        holder.bindTo(item);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final DiffUtil.ItemCallback<Agent> getCOMPARATOR() {
            return AgentsAdapter.COMPARATOR;
        }
    }

    /**
     * Holds one agent row. Each holder owns its own preview adapter and layout manager, created
     * once in the constructor and reused when the row is rebound to another agent.
     */
    public static final class AgentsViewHolder extends RecyclerView.ViewHolder implements LayoutContainer {
        public static final Companion Companion = new Companion(null);
        private final View containerView;
        private final AgentsViewHolderListener listener;
        private final AgentPreviewAdsAdapter previewsAdapter;

        public interface AgentsViewHolderListener extends AgentPreviewAdsAdapter.AdPreviewViewHolder.AdPreviewViewHolderListener {
            void onAgentActionsClicked(Agent agent);

            void onOpenAgentClicked(Agent agent);
        }

        public AgentsViewHolder(View containerView, AgentsViewHolderListener listener) {
            super(containerView);
            Intrinsics.checkNotNullParameter(containerView, "containerView");
            Intrinsics.checkNotNullParameter(listener, "listener");
            this.containerView = containerView;
            this.listener = listener;
            // The nested adapter takes the same listener, which works because
            // AgentsViewHolderListener extends the preview holder's listener.
            this.previewsAdapter = new AgentPreviewAdsAdapter(this.listener);
            RecyclerView agents_rw_previews = (RecyclerView) getContainerView().findViewById(R.id.agents_rw_previews);
            Intrinsics.checkNotNullExpressionValue(agents_rw_previews, "agents_rw_previews");
            agents_rw_previews.setAdapter(this.previewsAdapter);
            RecyclerView agents_rw_previews2 = (RecyclerView) getContainerView().findViewById(R.id.agents_rw_previews);
            Intrinsics.checkNotNullExpressionValue(agents_rw_previews2, "agents_rw_previews");
            View itemView = this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
            Context context = itemView.getContext();
            // Orientation 0 is LinearLayoutManager.HORIZONTAL, and false keeps normal order, so
            // previews scroll sideways inside the vertical agent list.
            agents_rw_previews2.setLayoutManager(new LinearLayoutManager(context, 0, false));
        }

        public final AgentsViewHolderListener getListener() {
            return this.listener;
        }

        @Override
        public View getContainerView() {
            return this.containerView;
        }

        /**
         * Rewrites every view and listener, since a recycled holder still shows the agent it was
         * previously bound to.
         */
        public final void bindTo(final Agent item) {
            Intrinsics.checkNotNullParameter(item, "item");
            // The nested ListAdapter diffs these previews against whatever this holder displayed
            // before.
            this.previewsAdapter.submitList(item.getPreviews());
            TextView agent_item_title = (TextView) getContainerView().findViewById(R.id.agent_item_title);
            Intrinsics.checkNotNullExpressionValue(agent_item_title, "agent_item_title");
            agent_item_title.setText(item.getName());
            // Replaced on each bind so the captured item is always the agent currently shown, not
            // the one the holder first displayed.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    AgentsAdapter.AgentsViewHolder.this.getListener().onOpenAgentClicked(item);
                }
            });
            TextView agent_item_tw_count = (TextView) getContainerView().findViewById(R.id.agent_item_tw_count);
            Intrinsics.checkNotNullExpressionValue(agent_item_tw_count, "agent_item_tw_count");
            int count = item.getCount();
            View itemView = this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
            Context context = itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
            // The raw count selects the plural form while the formatThousands text fills the
            // placeholder; for example, in an English locale 1 selects the "one" string and 1500
            // the "other" one.
            agent_item_tw_count.setText(context.getResources().getQuantityString(R.plurals.previews_count_label, count, IntExtensionsKt.formatThousands(Integer.valueOf(count))));
            ((ImageView) getContainerView().findViewById(R.id.agent_item_bt_menu)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    AgentsAdapter.AgentsViewHolder.this.getListener().onAgentActionsClicked(item);
                }
            });
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Builds a row view for the given parent and wraps it with the listener.
             */
            public final AgentsViewHolder create(ViewGroup parent, AgentsViewHolderListener listener) {
                Intrinsics.checkNotNullParameter(parent, "parent");
                Intrinsics.checkNotNullParameter(listener, "listener");
                // attachToRoot is false because RecyclerView adds the view itself; the parent is
                // still passed so the layout root's layout params are resolved.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.agent_list_item_layout, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(pare…lse\n                    )");
                return new AgentsViewHolder(view, listener);
            }
        }
    }
}
