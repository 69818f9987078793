/*
 * Backs a RecyclerView list of FlowBoard entries on a dashboard. It keeps a full list and a shown,
 * filterable list in step. Boards arrive from a JSON array through parse, or one at a time through
 * addBoard, and each new board goes into both lists; removals and renames search each list
 * separately. Each row's holder reads its board from the shown list by position. A tap reports the
 * board to IBoardSelectedHandler, and a long press opens a popup menu whose choice goes to the
 * same handler after the holder is recorded in selectedClassItem. The filter builds a new shown
 * list from the full list and swaps it in.
 */
package com.quadator.einsview

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import com.android.graphics.FlowBoard
import com.android.graphics.GlobalSharedData

import org.json.JSONArray
import org.json.JSONObject

import timber.log.Timber

/**
 * The handler may be null for taps, which are then ignored. It must be set before any popup menu
 * item is chosen, because that path dereferences it with !!.
 */
class DashboardAdapter(private val mContext: Context, internal val mBoardSelectedHandler: IBoardSelectedHandler?) : RecyclerView.Adapter<DashboardAdapter.ClassViewHolder>(), Filterable {
    private val inflater: LayoutInflater
    /**
     * Every board the adapter knows of. The duplicate checks in parse and addBoard search this
     * list, not the shown one.
     */
    private val classes = ArrayList<FlowBoard>()
    /**
     * Boards currently shown, in display order. Positions given to the holders index into this
     * list. After a filter has run it is a separate list from classes, so every addition, removal
     * and rename has to touch both lists.
     */
    private var classesFiltered: ArrayList<FlowBoard>? = null
    /**
     * Holder whose popup menu item was chosen last. It is set just before the handler is called,
     * so the handler can read which board was long-pressed.
     */
    var selectedClassItem: ClassViewHolder? = null

    init {
        this.inflater = LayoutInflater.from(mContext)
        this.classesFiltered = ArrayList()
    }

    interface IBoardSelectedHandler {
        fun contextItemSelected(item: MenuItem): Boolean
        fun onBoardSelected(board: FlowBoard)
    }

    inner class ClassViewHolder(itemView: View, internal val adapter: DashboardAdapter) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val title: TextView
        var classBoard: FlowBoard? = null
            private set
        /**
         * Position in the shown list at bind time, which onClick reports back to the adapter.
         */
        private var index: Int = 0
        internal val itemImage: ImageView

        init {
            title = itemView.findViewById(R.id.itemText) as TextView
            itemImage = itemView.findViewById(R.id.itemImage) as ImageView
            itemView.setOnClickListener(this)
            itemView.isLongClickable = true
            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(view: View): Boolean {
                    // The menu is anchored to the row's image rather than to the whole row.
                    val menu = PopupMenu(itemView.getContext(), itemImage)
                    menu.inflate(R.menu.dashboard_context_menu)
                    menu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                        override fun onMenuItemClick(item: MenuItem): Boolean {
                            selectedClassItem = this@ClassViewHolder
                            return adapter.mBoardSelectedHandler!!.contextItemSelected(item)
                        }
                    })

                    menu.show()
                    return true
                }
            })
        }

        fun setIndex(index: Int) {
            this.index = index
            // Holders are recycled, so each bind overwrites the index, the board and the title.
            // The position must lie within the shown list, and getItemCount keeps that true.
            this.classBoard = classesFiltered!![index]
            title.text = classBoard!!.name
        }

        override fun onClick(view: View) {
            adapter.onItemSelected(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassViewHolder {
        val itemView = inflater.inflate(R.layout.dashboard_list_item, parent, false)
        return ClassViewHolder(itemView, this)
    }

    override fun onBindViewHolder(holder: ClassViewHolder, position: Int) {
        holder.setIndex(position)
    }


    override fun getItemCount(): Int {
        return classesFiltered!!.size
    }

    /**
     * The index is a position in the shown list, so the board comes from classesFiltered and not
     * from classes. When no handler is set, nothing happens, not even the fullUrl reset.
     */
    fun onItemSelected(index: Int) {
        if (mBoardSelectedHandler != null) {
            classesFiltered!![index].fullUrl = ""
            Timber.i("selected class name:" + classesFiltered!![index].name + " ip:" + classesFiltered!![index].hostIp + " boardid:" + classesFiltered!![index].id)
            mBoardSelectedHandler.onBoardSelected(classesFiltered!![index])
        }
    }

    /**
     * Each array entry is handled in its own try, so one bad entry does not stop the rest. Remote
     * entries are deduplicated by id and take the current client IP and port from
     * GlobalSharedData. Local entries are deduplicated by name among local boards only, so a
     * remote board named "Lab" does not block a local "Lab". Entries that have neither key pair
     * are passed over.
     */
    fun parse(json: JSONArray) {
        val len = json.length()
        for (i in 0 until len) {
            try {
                val jsonBoard = json.getJSONObject(i)
                // Entries with an "_id" are remote boards, entries with a "type" are local boards
                if (jsonBoard.has("name") && jsonBoard.has("_id")) {
                    val boardid = jsonBoard.getString("_id")
                    var found = false
                    for (tboard in classes) {
                        if (tboard.id == boardid) {
                            found = true
                            break
                        }
                    }
                    if (!found) {
                        val name = jsonBoard.getString("name")
                        val hostIp = GlobalSharedData.getInstance().getCurrentClientIp()
                        val port = GlobalSharedData.getInstance().getCurrentClientPort()
                        // A remote entry without "createdBy" or "classKey" throws here, before the
                        // board is added. The catch below then skips this entry and the loop goes
                        // on with the next one.
                        val username = jsonBoard.getString("createdBy")
                        val board = FlowBoard(boardid, name, hostIp, port, false, username)
                        board.classKey = jsonBoard.getString("classKey")
                        classes.add(board)
                        classesFiltered!!.add(board)
                        Timber.tag(TAG).d("parse: received board " + jsonBoard.getString("createdBy"))
                    }
                } else if (jsonBoard.has("name") && jsonBoard.has("type")) {
                    val name = jsonBoard.getString("name")
                    var found = false
                    for (tboard in classes) {
                        if (tboard.name == name && tboard.isLocal) {
                            found = true
                            break
                        }
                    }
                    if (!found) {
                        val board = FlowBoard(jsonBoard.getString("name"), true)
                        classes.add(board)
                        classesFiltered!!.add(board)
                    }
                }

                // This runs once for each entry that parsed without throwing, whether or not a
                // board was added.
                notifyDataSetChanged()
            } catch (e: Exception) {
                Timber.d("Failed parsing JSON boards")
                e.printStackTrace()
            }
        }

    }

    /**
     * Only remote boards are compared, using FlowBoard equality. A local board never matches, even
     * when the same object is passed in.
     */
    fun hasBoard(tboard: FlowBoard): Boolean {
        for (adapterboard in classes) {
            if (adapterboard.isLocal) {
                continue
            }
            if (adapterboard == tboard) {
                return true
            }
        }
        return false
    }

    fun addBoard(board: FlowBoard) {
        Timber.tag(TAG).d("addBoard: username " + board.createdBy)
        var found = false
        for (tboard in classes) {
            // A board with a null id is never treated as a duplicate, so it is always inserted.
            if (tboard.id != null && tboard.id == board.id) {
                found = true
                break
            }
        }
        if (!found) {
            // New boards go to the top of both lists, at position 0.
            this.classes.add(0, board)
            this.classesFiltered!!.add(0, board)
        }
        // This notifies even when the board was already present and nothing changed.
        notifyDataSetChanged()
    }

    fun clearAllBoard() {
        this.classes.clear()
        this.classesFiltered!!.clear()
        notifyDataSetChanged()
    }

    /**
     * Removes the first local board with that name from each list separately. The result reflects
     * only the full list. For example, if the name is in the shown list but not in classes, the
     * shown entry is still removed and false is returned.
     */
    fun removeLocalBoard(boardName: String): Boolean {
        var count = classesFiltered!!.size
        for (i in 0 until count) {
            if (classesFiltered!![i].name == boardName && classesFiltered!![i].isLocal) {
                classesFiltered!!.removeAt(i)
                notifyDataSetChanged()
                break
            }
        }

        count = classes.size
        for (i in 0 until count) {
            if (classes[i].name == boardName && classes[i].isLocal) {
                Timber.d("classes size: %s", classes.size)
                classes.removeAt(i)

                Timber.d("removeLocalBoard: %s", i)
                Timber.d("classes size: %s", classes.size)
                notifyDataSetChanged()
                return true
            }
        }

        return false
    }

    /**
     * Removes the first board with this id from each list. Boards with a null id never match.
     * Breaking right after removeAt stops the loop before it reads past the now shorter list.
     */
    fun removeBoard(id: String) {
        Log.e("DA", "got message for remove board" + id)
        var count: Int

        count = classes.size
        for (i in 0 until count) {
            if (classes[i].id != null && classes[i].id == id) {
                classes.removeAt(i)
                notifyDataSetChanged()
                break
            }
        }

        count = classesFiltered!!.size
        for (i in 0 until count) {
            if (classesFiltered!![i].id != null && classesFiltered!![i].id == id) {
                classesFiltered!!.removeAt(i)
                notifyDataSetChanged()
                break
            }
        }
    }

    /**
     * Method to be used for renaming local board
     */
    fun renameLocalBoard(oldName: String, newName: String) {
        // Matches by name alone, whether the board is local or remote. Boards added through parse
        // or addBoard are the same objects in both lists. Renaming one in classes therefore
        // already renames the shown entry, and the second loop then finds no entry with the old
        // name unless the shown list holds other objects.
        var count: Int

        count = classes.size
        for (i in 0 until count) {
            if (classes[i].name == oldName) {
                classes[i].name = newName
                notifyDataSetChanged()
                break
            }
        }

        count = classesFiltered!!.size
        for (i in 0 until count) {
            if (classesFiltered!![i].name == oldName) {
                classesFiltered!![i].name = newName
                notifyDataSetChanged()
                break
            }
        }
    }

    /**
     * Method to be used for renaming existing board
     */
    fun renameBoard(id: String, name: String) {
        // Matches by id. When both lists hold the same board object, the second loop just sets the
        // new name again.
        var count: Int

        count = classes.size
        for (i in 0 until count) {
            if (classes[i].id == id) {
                classes[i].name = name
                notifyDataSetChanged()
                break
            }
        }

        count = classesFiltered!!.size
        for (i in 0 until count) {
            if (classesFiltered!![i].id == id) {
                classesFiltered!![i].name = name
                notifyDataSetChanged()
                break
            }
        }
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the main thread. The
     * shown list is only swapped in on the main thread.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): Filter.FilterResults {
                val query = charSequence.toString()

                // An empty query gives a new list with every board.
                val filteredList = ArrayList<FlowBoard>()
                if (query.length == 0) {
                    filteredList.addAll(classes)
                } else {
                    for (board in classes) {
                        // Case-insensitive substring match. For example, the query "mat" keeps
                        // both "Math 101" and "Formats".
                        if (board.name.toLowerCase().contains(query.toLowerCase())) {
                            filteredList.add(board)
                        }
                    }
                    // A non-empty query gives a new list of the matching boards rather than editing
                    // the shown list.
                }
                val filterResults = Filter.FilterResults()
                filterResults.values = filteredList

                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: Filter.FilterResults) {
                // The list reference is replaced instead of being copied into. The list created in
                // init stops being shown, and later binds and edits use this new list.
                this@DashboardAdapter.classesFiltered = filterResults.values as ArrayList<FlowBoard>
                notifyDataSetChanged()
            }
        }
    }

    fun switchUser(userName: String) {
    }

    companion object {
        private val TAG = "DashboardAdapter"
    }
}
