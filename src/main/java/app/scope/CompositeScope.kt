/*
 * Bundles many unrelated behaviours in one class. The integer kind, set by whichever constructor
 * runs, decides what the untyped slots first, second and third hold, and each method casts those
 * slots to the types it expects, so calling a method meant for another kind fails with a
 * ClassCastException. The Sentry scope methods treat first, second and third as a global, an
 * isolation and a current scope: reads take the first value set, searching current, isolation,
 * then global, and writes go to one chosen scope. The RecyclerView child helpers keep a position
 * bucket in second and a list of hidden views in third. The storage migration methods read from
 * first, write to second and log to third. Other groups cover emoji matching, widget measurement,
 * JobScheduler upload scheduling, view model lookup, styled attribute access and a properties
 * file.
 */
@file:Suppress("UNCHECKED_CAST")

package app.scope

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ClipDescription
import android.content.ComponentName
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.PersistableBundle
import android.text.Editable
import android.text.Selection
import android.util.AttributeSet
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.emoji2.text.a0_2
import androidx.lifecycle.o0_2
import androidx.lifecycle.s0_2
import androidx.lifecycle.u0_2
import androidx.lifecycle.v_2
import androidx.lifecycle.x0_2
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkDatabase_Impl
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import e7.b0_2
import g.k0_2
import app.scope.b_2
import app.scope.e_2
import app.scope.h
import app.scope.i_2
import app.scope.o_2
import io.sentry.d6_2
import io.sentry.e1_2
import io.sentry.g0_2
import io.sentry.g1_2
import io.sentry.i3_2
import io.sentry.j3
import io.sentry.k3_2
import io.sentry.l3_2
import io.sentry.m2_2
import io.sentry.o4_2
import io.sentry.p3
import io.sentry.p5
import io.sentry.protocol.e0_2
import io.sentry.v0_2
import io.sentry.v4_2
import io.sentry.y5_2
import io.sentry.z0_2
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.Arrays
import java.util.Collections
import java.util.Properties
import java.util.Queue
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantReadWriteLock
import java.util.zip.Adler32
import kotlinx.coroutines.launch
import org.json.JSONArray
import u7.s_2
import u7.t_2
import u7.u_2
import y1.z_2

/**
 * Multi-purpose holder whose behaviour depends on [kind]; the three slots
 * [first], [second] and [third] hold the collaborators of each variant.
 */
class CompositeScope : y3.b_2, d3.d_2, t_2, v0_2, q0.g_2 {

    /**
     * Selects the variant. Each constructor sets it, and only clone, get and toString branch on
     * it; every other method casts the slots without checking it.
     */
    @JvmField
    var kind: Int = 0

    /**
     * Role depends on kind: the current scope for the combined scope, the hidden-view list for the
     * child helper, the target File for the properties variant, the logger for migrations, and a
     * TypedValue created lazily by getFont for styled attributes.
     */
    @JvmField
    var third: Any? = null

    /**
     * For the combined scope this is the global scope, which also supplies options such as the
     * default scope type. For migrations it is the source storage, and for the styled-attribute
     * variant the Context.
     */
    @JvmField
    var first: Any? = null

    /**
     * For the combined scope this is the isolation scope. For migrations it is the destination
     * storage, for the styled-attribute variant the TypedArray, and for the properties variant the
     * Properties table.
     */
    @JvmField
    var second: Any? = null

    companion object {
        @JvmField
        var instance: CompositeScope? = null

        /**
         * Removes a whole span of type a0_2 as one unit when the key has no modifiers and the
         * cursor is collapsed, returning true only if text was deleted. For example, with a span
         * over 3..5 and the cursor at 5, after false deletes 3..5, while after true leaves it.
         */
        @JvmStatic
        fun deleteSpanAtCursor(editable: Editable, event: KeyEvent, after: Boolean): Boolean {
            if (KeyEvent.metaStateHasNoModifiers(event.metaState)) {
                val start = Selection.getSelectionStart(editable)
                val end = Selection.getSelectionEnd(editable)
                // A real selection (start != end) or no selection (-1) is left to the default key
                // handling, which gets false.
                if (start != -1 && end != -1 && start == end) {
                    val spans = editable.getSpans(start, end, a0_2::class.java)
                    if (spans != null && spans.isNotEmpty()) {
                        for (span in spans) {
                            val spanStart = editable.getSpanStart(span)
                            val spanEnd = editable.getSpanEnd(span)
                            // Because && binds tighter than ||, this reads as: forward delete with
                            // the span starting at the cursor, or backward delete with it ending
                            // at the cursor, or the cursor strictly inside the span in either
                            // direction.
                            if (after && spanStart == start || !after && spanEnd == start || start > spanStart && start < spanEnd) {
                                editable.delete(spanStart, spanEnd)
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }

        /**
         * Wraps the styled attributes in a kind 16 instance so the getters below can resolve
         * resource references through the context. The default style resource is fixed at 0, and
         * the caller must call recycle when done.
         */
        @JvmStatic
        fun obtainStyledAttributes(
            context: Context,
            attributeSet: AttributeSet?,
            attrs: IntArray,
            defStyleAttr: Int,
        ): CompositeScope {
            return CompositeScope(context, context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, 0))
        }
    }

    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Stores the slots exactly as given with no checks. clone_2 uses it for kind 11 and get uses
     * it for kind 6, so the argument order must match the casts those variants' methods make.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Kind 12 fills all three slots from no-argument or all-null factories. Any other kind starts
     * with only an empty ArrayList in third.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            12 -> {
                first = io.sentry.protocol.t_2()
                second = d6_2()
                third = a.a_2.l(null, null, null, null)
            }
            else -> third = ArrayList<Any?>()
        }
    }

    /**
     * Kind 21, used only by migrateIdentity: identity is read from source and written to
     * destination, and failures go to logger.
     */
    constructor(
        source: io.sentry.internal.debugmeta.c_2,
        destination: io.sentry.internal.debugmeta.c_2,
        logger: x2.b_2
    ) {
        kind = 21
        first = source
        second = destination
        third = logger
    }

    /**
     * Kind 14: the file is the given name with ".properties" appended, inside directory. The table
     * starts empty and is not loaded from the file here, so save overwrites whatever the file
     * held.
     */
    constructor(directory: File, fileNameWithoutExtension: String, logger: x2.b_2?) {
        kind = 14
        first = logger
        second = Properties()
        third = File(directory, e1.a_2.m(fileNameWithoutExtension, ".properties"))
    }

    constructor(source: v2.f_2, destination: v2.f_2, logger: x2.b_2) {
        kind = 20
        first = source
        second = destination
        third = logger
    }

    /**
     * Kind 7: storage is read by J and d, logger reports their failures, and the coroutine scope
     * in third runs the deletions started by removeFile.
     */
    constructor(storage: v2.f_2, logger: x2.b_2, amplitude: n2.c_2) {
        kind = 7
        first = storage
        second = logger
        third = amplitude
    }

    /**
     * Kind 3: first wraps the provider for postDispatchRunnable. A no-argument Handler binds to
     * the calling thread's Looper, so this must be built on a thread that has one.
     */
    constructor(provider: androidx.lifecycle.w_2) {
        kind = 3
        first = v_2(provider)
        second = Handler()
    }

    constructor(database: WorkDatabase_Impl) {
        kind = 0
        first = database
        b_2(database, 4)
        second = h(database, 2)
        third = h(database, 3)
    }

    constructor(source: i_2) {
        kind = 10
        first = source
        second = z1.q_2.c(source.p as v7.e_2)
        third = u7.n_2(source.q as v7.d_2)
    }

    constructor(transportContext: w3.k_2, encoding: t3.c_2, app: com.google.firebase.c_2?, runtime: w3.q_2) {
        kind = 25
        first = transportContext
        second = encoding
        third = runtime
    }

    /**
     * Kind 28 work-request builder: a random id, a spec built from that id and the class name, and
     * a tag set seeded with the class name. mutableSetOf yields a LinkedHashSet, which is the cast
     * buildWorkRequest makes on third.
     */
    constructor(workerClass: Class<*>) {
        kind = 28
        first = UUID.randomUUID()
        val id = (first as UUID).toString()
        val name = workerClass.name
        second = o_2(id, name)
        third = mutableSetOf(workerClass.name)
    }

    /**
     * Kind 4, used by getViewModel: store holds the cached instances by key, factory creates
     * missing ones, and the default extras are copied for each creation.
     */
    constructor(store: androidx.lifecycle.y0_2, factory: x0_2, defaultCreationExtras: b1.c_2) {
        kind = 4
        first = store
        second = factory
        third = defaultCreationExtras
    }

    /**
     * Kind 13 child helper: callback.a is the parent RecyclerView, the j1.b_2 bucket tracks
     * positions marked hidden, and the list holds the hidden views themselves.
     */
    constructor(callback: j1.a0_2) {
        kind = 13
        first = callback
        second = j1.b_2()
        third = ArrayList<View>()
    }

    constructor(store: androidx.lifecycle.y0_2, factory: x0_2) : this(store, factory, b1.a_2.b)

    constructor(runnable: Runnable) {
        kind = 17
        second = CopyOnWriteArrayList<Any?>()
        third = HashMap<Any?, Any?>()
        first = runnable
    }

    /**
     * Kind 16: third stays null until getFont first needs a TypedValue.
     */
    constructor(context: Context, typedArray: TypedArray) {
        kind = 16
        first = context
        second = typedArray
    }

    constructor(context: Context, locationManager: LocationManager) {
        kind = 9
        third = k0_2()
        first = context
        second = locationManager
    }

    /**
     * Kind 23: first is refilled by collectMatchConstraintWidgets, second is the one measurement
     * record reused by every measure call, and third is the container solved by solveLinearSystem.
     */
    constructor(container: u.e_2) {
        kind = 23
        first = ArrayList<u.d_2>()
        second = v.b_2()
        third = container
    }

    constructor(traceId: io.sentry.protocol.t_2, spanId: d6_2, baggage: io.sentry.d_2?) {
        kind = 12
        first = traceId
        second = spanId
        third = a.a_2.l(baggage, null, null, null)
    }

    /**
     * Casts other's slots back to the kind 12 parameter types, so other must be a kind 12
     * instance. The trace id and span id objects are shared rather than copied here.
     */
    constructor(other: CompositeScope) : this(
        other.first as io.sentry.protocol.t_2,
        other.second as d6_2,
        other.third as io.sentry.d_2?
    )

    /**
     * Kind 2 emoji matcher. The slots are assigned before the loop because process reads the
     * metadata repo from second and hasGlyph reads the checker from third.
     */
    constructor(
        metadataRepo: i_2,
        spanFactory: io.sentry.hints.i_2,
        glyphChecker: androidx.emoji2.text.e_2,
        exceptions: Set<*>
    ) {
        kind = 2
        first = spanFactory
        second = metadataRepo
        third = glyphChecker
        // Each exception code point array is run through process with a limit of one match and
        // processAll true, so the callback sees the first match of that text whether or not the
        // device can draw it.
        if (!exceptions.isEmpty()) {
            for (codePoints in exceptions as Set<IntArray>) {
                val text = String(codePoints, 0, codePoints.size)
                val callback = a7.y_2(text, 1)
                process(text, 0, text.length, 1, true, callback)
            }
        }
    }

    constructor(className: String) {
        kind = 15
        val head = io.sentry.internal.debugmeta.c_2()
        second = head
        third = head
        first = className
    }

    /**
     * Builds the result from all three scopes' values plus the default scope type taken from the
     * global scope's options.
     */
    override fun A(): io.sentry.protocol.c_2 {
        val globalScope = first as v0_2
        return io.sentry.j_2(
            globalScope.A(),
            (second as v0_2).A(),
            (third as v0_2).A(),
            globalScope.g().defaultScopeType
        )
    }

    /**
     * Acts only if the view was in the hidden list, so a second call for the same view does
     * nothing. The accessibility importance saved in holder.p by hideView is restored, then
     * holder.p is reset to 0.
     */
    fun unhideView(view: View) {
        if ((third as ArrayList<View>).remove(view)) {
            val callback = first as j1.a0_2
            val holder = RecyclerView.I(view)
            if (holder != null) {
                val recyclerView = callback.a
                val importance = holder.p
                // While recyclerView.L() is true, the value goes into holder.q and the holder is
                // queued in C0 instead of being written to the view directly.
                if (recyclerView.L()) {
                    holder.q = importance
                    recyclerView.C0.add(holder)
                } else {
                    holder.a.importantForAccessibility = importance
                }
                holder.p = 0
            }
        }
    }

    /**
     * Like the other single-scope writers below, this forwards to the scope picked by
     * getSpecificScope(null), that is, the default scope type from the global options.
     */
    override fun B(callback: i3_2): CompositeScope {
        return getSpecificScope(null).B(callback)
    }

    /**
     * Clears before refilling so repeated passes do not accumulate duplicates. A widget is kept
     * when either its horizontal or its vertical entry of p0 equals 3.
     */
    fun collectMatchConstraintWidgets(container: u.e_2) {
        val widgets = first as ArrayList<u.d_2>
        widgets.clear()
        val size = container.q0.size
        for (index in 0 until size) {
            val widget = container.q0.get(index) as u.d_2
            val behaviours = widget.p0
            if (behaviours[0] == 3 || behaviours[1] == 3) {
                widgets.add(widget)
            }
        }
        container.s0.b = true
    }

    /**
     * Returns the first non-null value, searching current, isolation, then global. If the current
     * scope sets a value, it hides the values in the broader scopes.
     */
    override fun C(): String? {
        val current = (third as v0_2).C()
        if (current != null) {
            return current
        }
        val isolation = (second as v0_2).C()
        if (isolation != null) {
            return isolation
        }
        return (first as v0_2).C()
    }

    override fun D(callback: k3_2) {
        getSpecificScope(null).D(callback)
    }

    /**
     * Unlike the other writers, this applies the id to all three scopes so each of them reports
     * the same value.
     */
    override fun E(id: io.sentry.protocol.t_2) {
        (first as v0_2).E(id)
        (second as v0_2).E(id)
        (third as v0_2).E(id)
    }

    override fun F(value: g1_2?) {
        getSpecificScope(null).F(value)
    }

    /**
     * Same precedence as C, except that an empty list counts as unset, so the global list is
     * returned even when it is empty too.
     */
    override fun G(): List<Any?> {
        val current = (third as v0_2).G()
        if (!current.isEmpty()) {
            return current
        }
        val isolation = (second as v0_2).G()
        if (!isolation.isEmpty()) {
            return isolation
        }
        return (first as v0_2).G()
    }

    /**
     * The combined scope returns null here regardless of what the three scopes hold.
     */
    override fun H(): Any? {
        return null
    }

    override fun I(): e0_2? {
        val current = (third as v0_2).I()
        if (current != null) {
            return current
        }
        val isolation = (second as v0_2).I()
        if (isolation != null) {
            return isolation
        }
        return (first as v0_2).I()
    }

    /**
     * Merges the user properties of all stored identify events into the first one,
     * deleting every processed event file.
     */
    override suspend fun J(): b3.a_2? {
        // A FileNotFoundException means there is nothing to merge: it is logged only when it
        // carries a message, and null is returned.
        try {
            (first as v2.f_2).b()
        } catch (e: FileNotFoundException) {
            val message = e.message
            if (message != null) {
                (second as x2.b_2).c("Event storage file not found: $message")
            }
            return null
        }
        val files = (first as v2.f_2).a() as ArrayList<*>
        if (files.isEmpty()) {
            return null
        }
        var identifyEvent: b3.a_2? = null
        var userProperties: MutableMap<String, Any?>? = null
        for (file in files) {
            try {
                val content = (first as v2.f_2).e(file) as String
                // Empty and event-less files are removed and skipped, so they never become the
                // base event.
                if (content.length == 0) {
                    removeFile(file as String)
                    continue
                }
                val events = p7.h.R(JSONArray(content))
                var remaining: List<*> = events
                if (events.isEmpty()) {
                    removeFile(file as String)
                    continue
                }
                // The first event of the first non-empty file becomes the base, and its non-null
                // "$set" entries seed the merged properties.
                if (identifyEvent == null) {
                    identifyEvent = events.get(0) as b3.a_2
                    // If the base event has no "$set" map the cast throws, and the catch below
                    // logs it and removes the file.
                    val setProperties = identifyEvent.O?.get("\$set") as MutableMap<String, Any?>
                    val nonNull = LinkedHashMap<String, Any?>()
                    for (entry in setProperties.entries) {
                        if (entry.value != null) {
                            nonNull.put(entry.key, entry.value)
                        }
                    }
                    userProperties = nonNull.toMutableMap()
                    remaining = events.subList(1, events.size)
                }
                // Later events in the same file are folded in order, so for one key the last event
                // wins. Entries with null values are dropped before merging.
                val merged = LinkedHashMap<String, Any?>()
                for (event in remaining) {
                    val properties = (event as b3.a_2).O!!
                    val setProperties = properties.get("\$set") as MutableMap<String, Any?>
                    val nonNull = LinkedHashMap<String, Any?>()
                    for (entry in setProperties.entries) {
                        if (entry.value != null) {
                            nonNull.put(entry.key, entry.value)
                        }
                    }
                    merged.putAll(nonNull.toMutableMap())
                }
                // Example: a base with $set {a=1, b=null} and a later event with {b=2, a=3} end up
                // as {a=3, b=2}.
                userProperties?.putAll(merged)
                removeFile(file as String)
            } catch (e: Exception) {
                (second as x2.b_2).c("Identify Merge error: " + e.message)
                // A file that fails to parse is still removed, so the same bad content is not
                // retried on the next call.
                removeFile(file as String)
            }
        }
        // The merged map replaces the base event's "$set". Deletions started by removeFile run on
        // a coroutine, so files may still exist when this returns.
        if (identifyEvent != null) {
            val properties = identifyEvent.O
            properties?.put("\$set", userProperties)
        }
        return identifyEvent
    }

    override fun K(): s_2 {
        return third as u7.n_2
    }

    override fun L(): io.sentry.protocol.n_2? {
        val current = (third as v0_2).L()
        if (current != null) {
            return current
        }
        val isolation = (second as v0_2).L()
        if (isolation != null) {
            return isolation
        }
        return (first as v0_2).L()
    }

    override fun M(): List<Any?> {
        return z1.q_2.t(x() as CopyOnWriteArrayList<Any?>)
    }

    override fun N(): String? {
        val current = (third as v0_2).N()
        if (current != null) {
            return current
        }
        val isolation = (second as v0_2).N()
        if (isolation != null) {
            return isolation
        }
        return (first as v0_2).N()
    }

    /**
     * The bucket records the insertion, with its hidden flag, before the parent gets the view, so
     * the bucket's positions stay aligned with the parent's children.
     */
    fun addView(view: View, index: Int, hidden: Boolean) {
        val parent: ViewGroup = (first as j1.a0_2).a
        // A negative index appends after all children, including hidden ones. Otherwise the
        // visible index is mapped to a raw position with getOffset.
        val offset = if (index < 0) parent.childCount else getOffset(index)
        (second as j1.b_2).e(offset, hidden)
        if (hidden) {
            hideView(view)
        }
        parent.addView(view, offset)
        RecyclerView.I(view)
    }

    /**
     * Uses the same position mapping as addView but re-attaches an existing child, so the holder
     * must currently be detached.
     */
    fun attachViewToParent(view: View, index: Int, params: ViewGroup.LayoutParams?, hidden: Boolean) {
        val recyclerView = (first as j1.a0_2).a
        val offset = if (index < 0) recyclerView.childCount else getOffset(index)
        (second as j1.b_2).e(offset, hidden)
        if (hidden) {
            hideView(view)
        }
        val holder = RecyclerView.I(view)
        if (holder != null) {
            // A holder that is neither detached (j) nor in the o state is rejected.
            if (!holder.j() && !holder.o()) {
                throw IllegalArgumentException("Called attach on a child which is not detached: " + holder + recyclerView.y())
            }
            // Clears flag 0x100 (256), the flag detachViewFromParent sets, marking the holder
            // attached again.
            holder.j = holder.j and 0x100.inv()
        }
        RecyclerView.a(recyclerView, view, offset, params)
    }

    /**
     * Builder form of the transport context: first is the backend name, second the optional extras
     * bytes and third the priority. For example, with both required values missing the message is
     * "Missing required properties: backendName priority".
     */
    fun buildTransportContext(): w3.k_2 {
        var missing = if ((first as String?) == null) " backendName" else ""
        if ((third as t3.d_2?) == null) {
            missing = missing + " priority"
        }
        if (!missing.isEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return w3.k_2(first as String, second as ByteArray?, third as t3.d_2)
    }

    /**
     * The returned request keeps the id and spec the builder held at the time of the call; the
     * reset at the end only affects later builds.
     */
    fun buildWorkRequest(): y1.r_2 {
        val request = y1.r_2(first as UUID, second as o_2, third as LinkedHashSet<String>)
        val constraints = (second as o_2).j
        val sdk = Build.VERSION.SDK_INT
        // Since && binds tighter than ||, this is true when (SDK 24+ and constraints.a()) or d or
        // b or (SDK 23+ and c) holds.
        val hasOtherConstraints = sdk >= 24 && constraints.a() || constraints.d || constraints.b || sdk >= 23 && constraints.c
        val workSpec = second as o_2
        if (workSpec.q) {
            if (hasOtherConstraints) {
                throw IllegalArgumentException("Expedited jobs only support network and storage constraints")
            }
            // An expedited request with any initial delay greater than zero is rejected.
            if (workSpec.g > 0L) {
                throw IllegalArgumentException("Expedited jobs cannot be delayed")
            }
        }
        // Each built request gets a fresh id; the next one copies the current spec.
        val uuid = UUID.randomUUID()
        first = uuid
        val newId = uuid.toString()
        second = o_2(newId, second as o_2)
        return request
    }

    /**
     * Mirror of attachViewToParent: the bucket entry is removed first, then the child is marked
     * with flag 256 and detached from the parent at the mapped position.
     */
    fun detachViewFromParent(index: Int) {
        val offset = getOffset(index)
        (second as j1.b_2).g(offset)
        val recyclerView = (first as j1.a0_2).a
        val child = recyclerView.getChildAt(offset)
        if (child != null) {
            val holder = RecyclerView.I(child)
            if (holder != null) {
                // A holder that is already detached and not in the o state cannot be detached
                // twice.
                if (holder.j() && !holder.o()) {
                    throw IllegalArgumentException("called detach on an already detached child " + holder + recyclerView.y())
                }
                holder.a(256)
            }
        }
        RecyclerView.b(recyclerView, offset)
    }

    /**
     * Events are moved before the stored values; each step catches and logs its own failures, so
     * the second step runs even if the first fails.
     */
    suspend fun migrate() {
        moveEventFiles()
        moveSharedPreferences()
    }

    /**
     * Only non-null user and device ids are copied, so destination values are not cleared by
     * missing source ones. Any failure is logged and not rethrown.
     */
    fun migrateIdentity() {
        val destination = second as io.sentry.internal.debugmeta.c_2
        val logger = third as x2.b_2
        try {
            val identity = (first as io.sentry.internal.debugmeta.c_2).i()
            logger.b("Loaded old identity: $identity")
            val userId = identity.a
            if (userId != null) {
                destination.l(userId)
            }
            val deviceId = identity.b
            if (deviceId != null) {
                destination.k(deviceId)
            }
        } catch (e: Exception) {
            logger.a("Unable to migrate file identity storage: " + e.message)
        }
    }

    /**
     * Returns the cached instance for key when it is of the requested class; otherwise a new one
     * is created and stored under key.
     */
    fun getViewModel(key: String, modelClass: Class<*>): u0_2 {
        val factory = second as x0_2
        val store = first as androidx.lifecycle.y0_2
        val viewModels = store.a
        val viewModel = viewModels.get(key) as u0_2?
        if (modelClass.isInstance(viewModel)) {
            // For a cached hit, a factory of type s0_2 with a non-null p gets o0_2.a called with
            // the instance, its q and that p before the instance is returned.
            val requeryFactory = if (factory is s0_2) factory else null
            if (requeryFactory != null) {
                val lifecycle = requeryFactory.p
                if (lifecycle != null) {
                    o0_2.a(viewModel!!, requeryFactory.q!!, lifecycle)
                }
            }
            return viewModel!!
        }
        val extras = b1.e_2(third as b1.c_2)
        extras.b(androidx.lifecycle.v0_2.e, key)
        // The creation extras add the key under v0_2.e to the defaults. If j throws
        // AbstractMethodError, creation falls back to c, which takes no extras.
        val created: u0_2 = try {
            factory.j(modelClass, extras)
        } catch (e: AbstractMethodError) {
            factory.c(modelClass)
        }
        // An instance of another class stored under the same key is replaced, and its b() is
        // called.
        val previous = viewModels.put(key, created) as u0_2?
        previous?.b()
        return created
    }

    fun getChildAt(index: Int): View? {
        val offset = getOffset(index)
        return (first as j1.a0_2).a.getChildAt(offset)
    }

    /**
     * Hidden views stay attached to the parent but are not counted: five children with two hidden
     * give 3.
     */
    fun getChildCount(): Int {
        return (first as j1.a0_2).a.childCount - (third as ArrayList<View>).size
    }

    /**
     * A resource reference is resolved through c0.j_2 with the context. If there is no reference,
     * or the lookup returns null, the TypedArray's own value is used.
     */
    fun getColorStateList(index: Int): ColorStateList? {
        val typedArray = second as TypedArray
        if (typedArray.hasValue(index)) {
            val resourceId = typedArray.getResourceId(index, 0)
            if (resourceId != 0) {
                val colorStateList = c0.j_2.getColorStateList(first as Context, resourceId)
                if (colorStateList != null) {
                    return colorStateList
                }
            }
        }
        return typedArray.getColorStateList(index)
    }

    override fun a(): u_2 {
        return second as u7.o_2
    }

    fun getDrawable(index: Int): Drawable? {
        val typedArray = second as TypedArray
        if (typedArray.hasValue(index)) {
            val resourceId = typedArray.getResourceId(index, 0)
            if (resourceId != 0) {
                return z_2.j(first as Context, resourceId)
            }
        }
        return typedArray.getDrawable(index)
    }

    override fun b(): Uri {
        return first as Uri
    }

    /**
     * Unlike getDrawable, this has no TypedArray fallback: it returns null when the attribute is
     * unset or holds no resource reference. The lookup runs while holding the manager's lock.
     */
    fun getDrawableIfKnown(index: Int): Drawable? {
        if ((second as TypedArray).hasValue(index)) {
            val resourceId = (second as TypedArray).getResourceId(index, 0)
            if (resourceId != 0) {
                val manager = m.u_2.a()
                val context = first as Context
                synchronized(manager) {
                    return manager.a.g(context, resourceId, true)
                }
            }
        }
        return null
    }

    override fun c() {}

    /**
     * Returns null when the attribute has no resource id or the context is restricted. The
     * TypedValue in third is reused across calls.
     */
    fun getFont(index: Int, style: Int, callback: m.u0_2?): Typeface? {
        val resourceId = (second as TypedArray).getResourceId(index, 0)
        if (resourceId != 0) {
            if ((third as TypedValue?) == null) {
                third = TypedValue()
            }
            val context = first as Context
            val typedValue = third as TypedValue
            if (!context.isRestricted) {
                return d0.p.b(context, resourceId, typedValue, style, callback, true, false)
            }
        }
        return null
    }

    override fun clear() {
        getSpecificScope(null).clear()
    }

    @Throws(CloneNotSupportedException::class)
    fun clone(): Any {
        return when (kind) {
            11 -> clone_2()
            // The class is not Cloneable, so the default copy is refused.
            else -> throw CloneNotSupportedException()
        }
    }

    /** Deletes every stored event file. */
    override suspend fun d() {
        // Same storage check as J, but every listed file is queued for deletion, and the deletions
        // finish asynchronously.
        try {
            (first as v2.f_2).b()
        } catch (e: FileNotFoundException) {
            val message = e.message
            if (message != null) {
                (second as x2.b_2).c("Event storage file not found: $message")
            }
            return
        }
        val files = (first as v2.f_2).a() as ArrayList<*>
        if (files.isEmpty()) {
            return
        }
        for (file in files) {
            removeFile(file as String)
        }
    }

    /** Maps a visible child index to the parent's index, skipping hidden children. */
    fun getOffset(index: Int): Int {
        val bucket = second as j1.b_2
        // Negative indexes, and indexes past the last visible child, map to -1.
        if (index < 0) {
            return -1
        }
        val childCount = (first as j1.a0_2).a.childCount
        var offset = index
        while (offset < childCount) {
            // offset - bucket.b(offset) is the visible count the bucket reports before offset, and
            // diff is how far short of index it falls; the loop jumps ahead by that amount.
            // Example: index 2, b(2)=1 gives diff 1, so the loop moves to 3; if b(3)=1 too, diff
            // is 0 and 3 is the answer.
            val diff = index - (offset - bucket.b(offset))
            if (diff == 0) {
                // A position found this way but flagged by d is skipped, so the result lands on
                // the next unflagged position.
                while (bucket.d(offset)) {
                    offset++
                }
                return offset
            }
            offset += diff
        }
        return -1
    }

    override fun e(breadcrumb: io.sentry.f_2, hint: g0_2?) {
        getSpecificScope(null).e(breadcrumb, hint)
    }

    /**
     * An explicit type selects that scope, and COMBINED returns this combined view.
     */
    fun getSpecificScope(scopeType: p3?): v0_2 {
        val isolationScope = second as v0_2
        val currentScope = third as v0_2
        val globalScope = first as v0_2
        if (scopeType != null) {
            when (scopeType) {
                p3.CURRENT -> return currentScope
                p3.ISOLATION -> return isolationScope
                p3.GLOBAL -> return globalScope
                p3.COMBINED -> return this
                else -> {}
            }
        }
        // With a null or unmatched type, the default scope type from the global options decides;
        // any value other than the three listed falls back to the current scope.
        return when (globalScope.g().defaultScopeType) {
            p3.CURRENT -> currentScope
            p3.ISOLATION -> isolationScope
            p3.GLOBAL -> globalScope
            else -> currentScope
        }
    }

    override fun f(id: io.sentry.protocol.t_2?) {
        getSpecificScope(null).f(id)
    }

    fun getUnfilteredChildAt(index: Int): View? {
        return (first as j1.a0_2).a.getChildAt(index)
    }

    override fun g(): p5 {
        return (first as v0_2).g()
    }

    fun getUnfilteredChildCount(): Int {
        return (first as j1.a0_2).a.childCount
    }

    /**
     * Kind 5 builds a kind 6 instance whose slots hold context, event store and config in the
     * order schedule casts them. Other kinds build a runtime with new clocks. Each call creates
     * new objects.
     */
    override fun get(): Any {
        return when (kind) {
            5 -> {
                val context = (first as z5.a_2).get() as Context
                val eventStore = (second as z5.a_2).get() as d4.d_2
                val config = (third as io.sentry.hints.i_2).get() as c4.b_2
                CompositeScope(context, eventStore, config, 6)
            }
            else -> {
                val eventClock = c5.f_2()
                val uptimeClock = io.sentry.hints.i_2()
                val scheduler = (first as b4.c_2).get() as b4.d_2
                val uploader = (second as m.i3_2).get() as c4.l_2
                val initializer = (third as i_2).get() as i_2
                w3.q_2(eventClock, uptimeClock, scheduler, uploader, initializer)
            }
        }
    }

    override fun getDescription(): ClipDescription {
        return second as ClipDescription
    }

    /**
     * Later puts overwrite earlier ones, so for a shared key the current scope's extra wins over
     * isolation's, and isolation's wins over global's.
     */
    override fun getExtras(): Map<Any?, Any?> {
        val map = ConcurrentHashMap<Any?, Any?>()
        map.putAll((first as v0_2).getExtras())
        map.putAll((second as v0_2).getExtras())
        map.putAll((third as v0_2).getExtras())
        return map
    }

    override fun h(): g1_2? {
        val current = (third as v0_2).h()
        if (current != null) {
            return current
        }
        val isolation = (second as v0_2).h()
        if (isolation != null) {
            return isolation
        }
        return (first as v0_2).h()
    }

    /** Checks once whether the device can render the emoji and caches the answer in its flags. */
    fun hasGlyph(text: CharSequence, start: Int, end: Int, metadata: androidx.emoji2.text.z_2): Boolean {
        // Bits 0 and 1 of metadata.c cache the answer: 0 means not yet checked, 2 means drawable
        // and 1 means not drawable. Example: c=4 with a drawable result becomes 4|2=6, and later
        // calls see 6&3=2 and return true without measuring.
        if ((metadata.c and 3) == 0) {
            val glyphChecker = third as androidx.emoji2.text.i_2
            val item = metadata.b()
            val offset = item.a(8)
            // Reads a short from the metadata buffer at field 8 and uses 0 when the field is
            // absent, so a missing value never blocks the check below.
            val sdkAdded: Short = if (offset != 0) (item.p as ByteBuffer).getShort(offset + item.d) else 0
            val defaultChecker = glyphChecker as androidx.emoji2.text.e_2
            val sdk = Build.VERSION.SDK_INT
            val hasGlyph: Boolean
            // On SDK 23 and above the check always runs. Below it, an entry whose stored value
            // exceeds the running SDK is marked not drawable without measuring.
            if (sdk >= 23 || sdkAdded <= sdk) {
                val builderHolder = androidx.emoji2.text.e_2.b
                // The shared builder is reused and reset each call, so the characters in start
                // until end are copied without allocating.
                if (builderHolder.get() == null) {
                    builderHolder.set(StringBuilder())
                }
                val builder = builderHolder.get() as StringBuilder
                builder.setLength(0)
                var index = start
                while (index < end) {
                    builder.append(text[index])
                    index++
                }
                val paint = defaultChecker.a
                val string = builder.toString()
                if (Build.VERSION.SDK_INT >= 23) {
                    hasGlyph = e0.d_2.a(paint, string)
                } else {
                    // Measurement heuristic for older devices: a single whitespace passes, zero
                    // width fails, and a multi-code-point text wider than two "m" widths fails.
                    hasGlyph = run legacy@{
                        val length = string.length
                        if (length == 1 && Character.isWhitespace(string[0])) {
                            return@legacy true
                        }
                        val missingGlyphWidth = paint.measureText("\udb3f\udffd")
                        val letterWidth = paint.measureText("m")
                        val width = paint.measureText(string)
                        var sumWidth = 0.0f
                        if (width == 0.0f) {
                            return@legacy false
                        }
                        // A sequence rendered as one glyph should be narrower than its parts drawn
                        // separately; if the whole is as wide as or wider than the sum, it fails.
                        if (string.codePointCount(0, string.length) > 1) {
                            if (width > letterWidth * 2.0f) {
                                return@legacy false
                            }
                            var position = 0
                            while (position < length) {
                                val next = Character.charCount(string.codePointAt(position)) + position
                                sumWidth += paint.measureText(string, position, next)
                                position = next
                            }
                            if (width >= sumWidth) {
                                return@legacy false
                            }
                        }
                        // A width different from the fixed reference string counts as drawable.
                        // Equal widths fall through to comparing text bounds.
                        if (width != missingGlyphWidth) {
                            return@legacy true
                        }
                        // The bounds pair is cached in a shared holder and emptied before reuse.
                        // The text passes only if its bounds differ from the reference string's
                        // bounds.
                        val boundsHolder = e0.e_2.a
                        var bounds = boundsHolder.get() as l0.b_2?
                        if (bounds == null) {
                            bounds = l0.b_2(Rect(), Rect())
                            boundsHolder.set(bounds)
                        } else {
                            (bounds.a as Rect).setEmpty()
                            (bounds.b as Rect).setEmpty()
                        }
                        paint.getTextBounds("\udb3f\udffd", 0, 2, bounds.a as Rect)
                        paint.getTextBounds(string, 0, length, bounds.b as Rect)
                        !(bounds.a as Rect).equals(bounds.b)
                    }
                }
            } else {
                hasGlyph = false
            }
            // Bit 4 of the flags is kept, while the two result bits are overwritten.
            val preserved = metadata.c and 4
            metadata.c = if (hasGlyph) preserved or 2 else preserved or 1
        }
        return (metadata.c and 3) == 2
    }

    override fun i(): y5_2 {
        return getSpecificScope(null).i()
    }

    /**
     * The view is added to the list even if it has no holder, and getChildCount then excludes it.
     */
    fun hideView(view: View) {
        (third as ArrayList<View>).add(view)
        val callback = first as j1.a0_2
        val holder = RecyclerView.I(view)
        if (holder != null) {
            val itemView = holder.a
            val recyclerView = callback.a
            // A pending value in holder.q (not -1) takes precedence over the view's current
            // setting as the importance to restore later.
            val pending = holder.q
            if (pending != -1) {
                holder.p = pending
            } else {
                holder.p = itemView.importantForAccessibility
            }
            if (recyclerView.L()) {
                holder.q = 4
                recyclerView.C0.add(holder)
                return
            }
            // 4 is the platform's no-hide-descendants importance. As in unhideView, the write is
            // deferred through holder.q and C0 while recyclerView.L() is true.
            itemView.importantForAccessibility = 4
        }
    }

    override fun j(): e_2 {
        return getSpecificScope(null).j()
    }

    /**
     * The shared record starts from the widget's behaviours and current size. The measurer fills
     * in e, f, g and h, which are then written back to the widget.
     */
    fun measure(strategy: Int, widget: u.d_2, measurer: x.f_2): Boolean {
        val measure = second as v.b_2
        val behaviours = widget.p0
        val resolvedBehaviours = widget.t
        measure.a = behaviours[0]
        measure.b = behaviours[1]
        measure.c = widget.q()
        measure.d = widget.k()
        measure.i = false
        measure.j = strategy
        val horizontalMatch = measure.a == 3
        val verticalMatch = measure.b == 3
        val horizontalRatio = horizontalMatch && widget.W > 0.0f
        val verticalRatio = verticalMatch && widget.W > 0.0f
        // A match-constraint dimension with a positive ratio W whose resolved behaviour is 4 is
        // passed to the measurer as behaviour 1.
        if (horizontalRatio && resolvedBehaviours[0] == 4) {
            measure.a = 1
        }
        if (verticalRatio && resolvedBehaviours[1] == 4) {
            measure.b = 1
        }
        measurer.b(widget, measure)
        widget.O(measure.e)
        widget.L(measure.f)
        widget.E = measure.h
        widget.I(measure.g)
        // The strategy is cleared after each call so the next caller does not see a stale value;
        // measure.i, set by the measurer, is the result.
        measure.j = 0
        return measure.i
    }

    override fun k() {
        getSpecificScope(null).k()
    }

    /** Copies every event from the source storage to the destination storage. */
    suspend fun moveEventFiles() {
        val logger = third as x2.b_2
        try {
            val source = first as v2.f_2
            source.b()
            val files = (first as v2.f_2).a() as List<String>
            // With no files, the storage's f and g entries are still cleared from its directory,
            // so a later run does not find leftovers.
            if (files.isEmpty()) {
                val fileStorage = (first as v2.f_2).c
                val directory = fileStorage.c
                directory.c(fileStorage.f)
                directory.c(fileStorage.g)
                return
            }
            for (file in files) {
                val content = (first as v2.f_2).e(file) as String
                val events = p7.h.R(JSONArray(content))
                var count = 0
                for (event in events) {
                    // count counts attempts, not successes: a file with three events where one
                    // write fails still logs "Migrated 3/3".
                    count++
                    try {
                        (second as v2.f_2).c(event as b3.a_2)
                    } catch (e: Exception) {
                        logger.a("can't move event (" + event + ") from file " + file + ": " + e.message)
                    }
                }
                // The source file is deleted even if some of its events failed to copy. Any
                // exception outside the per-event catch stops the remaining files.
                logger.b("Migrated " + count + "/" + events.size + " events from " + file)
                (first as v2.f_2).i(file)
            }
            // After all files, the source's directory entries are cleared and b() is called on the
            // destination.
            val fileStorage = (first as v2.f_2).c
            val directory = fileStorage.c
            directory.c(fileStorage.f)
            directory.c(fileStorage.g)
            (second as v2.f_2).b()
        } catch (e: Exception) {
            logger.a("can't move event files: " + e.message)
        }
    }

    override fun l(): e1_2? {
        val current = (third as v0_2).l()
        if (current != null) {
            return current
        }
        val isolation = (second as v0_2).l()
        if (isolation != null) {
            return isolation
        }
        return (first as v0_2).l()
    }

    /** Moves one stored value unless the destination already has it, then removes it from the source. */
    suspend fun moveSharedPreference(key: a3.f_2) {
        val destination = second as v2.f_2
        val logger = third as x2.b_2
        try {
            // A missing source value means there is nothing to move, and nothing is removed.
            val value = (first as v2.f_2).g(key) ?: return
            // An existing destination value is never overwritten; the source copy is still removed
            // below.
            if (destination.g(key) == null) {
                try {
                    logger.b("Migrating " + key + " with value " + value)
                    destination.f(key, value)
                } catch (e: Exception) {
                    logger.a("can't write destination " + key + ": " + e.message)
                    // On a write failure the source value is kept, so a later migration can retry
                    // it.
                    return
                }
            }
            // The source key is removed through its preferences editor; apply writes the change
            // asynchronously.
            val editor = (first as v2.f_2).b.edit()
            editor.remove(key.d)
            editor.apply()
        } catch (e: Exception) {
            logger.a("can't move " + key + ": " + e.message)
        }
    }

    override fun m(): y5_2? {
        val current = (third as v0_2).m()
        if (current != null) {
            return current
        }
        val isolation = (second as v0_2).m()
        if (isolation != null) {
            return isolation
        }
        return (first as v0_2).m()
    }

    suspend fun moveSharedPreferences() {
        moveSharedPreference(a3.f_2.PREVIOUS_SESSION_ID)
        moveSharedPreference(a3.f_2.LAST_EVENT_TIME)
        moveSharedPreference(a3.f_2.LAST_EVENT_ID)
        moveSharedPreference(a3.f_2.OPT_OUT)
        moveSharedPreference(a3.f_2.Events)
        moveSharedPreference(a3.f_2.APP_VERSION)
        moveSharedPreference(a3.f_2.APP_BUILD)
    }

    /**
     * Breadcrumbs from all three scopes are merged and sorted, so every element must be Comparable
     * or the sort throws.
     */
    override fun n(): Queue<Any?> {
        val breadcrumbs = ArrayList<Any?>()
        breadcrumbs.addAll((first as v0_2).n())
        breadcrumbs.addAll((second as v0_2).n())
        val currentScope = third as v0_2
        breadcrumbs.addAll(currentScope.n())
        Collections.sort(breadcrumbs as MutableList<Comparable<Any?>>)
        // The queue is sized by the maxBreadcrumbs option read through the current scope.
        val queue = l3_2.a(currentScope.g().maxBreadcrumbs)
        queue.addAll(breadcrumbs)
        return queue
    }

    override fun o(): v4_2? {
        val current = (third as v0_2).o()
        if (current != null) {
            return current
        }
        val isolation = (second as v0_2).o()
        if (isolation != null) {
            return isolation
        }
        return (first as v0_2).o()
    }

    /**
     * Only the latest runnable is kept in third, so each event gets a fresh runnable while earlier
     * ones are handled as below.
     */
    fun postDispatchRunnable(event: androidx.lifecycle.m_2) {
        // A still-held previous runnable is run synchronously first, so its event is dispatched
        // before the new one is posted to the front of the queue.
        val previous = third as androidx.fragment.app.j_2?
        previous?.run()
        val runnable = androidx.fragment.app.j_2(first as v_2, event)
        third = runnable
        val handler = second as Handler
        handler.postAtFrontOfQueue(runnable)
    }

    /**
     * Here the sentinel t_2.e, not null, marks an unset id; the global id is returned even if it
     * equals the sentinel.
     */
    override fun p(): io.sentry.protocol.t_2 {
        val current = (third as v0_2).p()
        val emptyId = io.sentry.protocol.t_2.e
        if (emptyId != current) {
            return current
        }
        val isolation = (second as v0_2).p()
        if (emptyId != isolation) {
            return isolation
        }
        return (first as v0_2).p()
    }

    /** Walks the text through the emoji trie and reports each match to [callback]. */
    fun process(
        text: CharSequence,
        start: Int,
        end: Int,
        maxEmojiCount: Int,
        processAll: Boolean,
        callback: androidx.emoji2.text.s_2
    ): Any? {
        // The walk state starts at the root node taken from the metadata repo. current marks the
        // start of the candidate match and index its end.
        val state = androidx.emoji2.text.t_2((second as i_2).p as androidx.emoji2.text.w_2)
        var current = start
        var codePoint = Character.codePointAt(text, current)
        var emojiCount = 0
        var keepGoing = true
        var index = current
        // The loop stops at end, after maxEmojiCount reported matches, or when the callback
        // returns false.
        while (index < end && emojiCount < maxEmojiCount && keepGoing) {
            val children = state.c.a
            val node: androidx.emoji2.text.w_2? =
                if (children == null) null else children.get(codePoint) as androidx.emoji2.text.w_2?
            val action: Int
            // Action 1 means no match starting at current, action 2 means keep walking, and action
            // 3 means a match ends just before index.
            if (state.a != 2) {
                if (node == null) {
                    state.a()
                    action = 1
                } else {
                    state.a = 2
                    state.c = node
                    state.f = 1
                    action = 2
                }
            } else if (node != null) {
                state.c = node
                state.f++
                action = 2
            } else if (codePoint == 65038) {
                // While walking, code point 65038 abandons the candidate, and the scan restarts
                // one code point after current.
                state.a()
                action = 1
            } else if (codePoint != 65039) {
                val currentNode = state.c
                if (currentNode.b != null) {
                    // A one-code-point candidate counts as a match only if state.b() approves it;
                    // longer candidates at a node with a value always match.
                    if (state.f == 1) {
                        if (!state.b()) {
                            state.a()
                            action = 1
                        } else {
                            state.d = state.c
                            state.a()
                            action = 3
                        }
                    } else {
                        state.d = currentNode
                        state.a()
                        action = 3
                    }
                } else {
                    state.a()
                    action = 1
                }
            } else {
                action = 2
            }
            state.e = codePoint
            // For action 2, the skipped assignment to current keeps it at the start of the
            // candidate.
            if (action != 1) {
                if (action == 2) {
                    index = Character.charCount(codePoint) + index
                    if (index < end) {
                        codePoint = Character.codePointAt(text, index)
                    }
                    continue
                }
                if (action != 3) {
                    continue
                }
                // Unless processAll is set, only matches the device cannot draw are reported.
                // After action 3, index is not advanced, so the code point that ended the match is
                // examined again from the reset state.
                if (processAll || !hasGlyph(text, current, index, state.d.b)) {
                    keepGoing = callback.b(text, current, index, state.d.b)
                    emojiCount++
                }
            } else {
                // With no match, the scan moves one code point past current, not past index.
                index = Character.charCount(Character.codePointAt(text, current)) + current
                if (index < end) {
                    codePoint = Character.codePointAt(text, index)
                }
            }
            current = index
        }
        // A candidate still open at end is reported here under the same limits, so a match ending
        // exactly at end is not lost.
        if (state.a == 2 && state.c.b != null && (state.f > 1 || state.b()) && emojiCount < maxEmojiCount && keepGoing
            && (processAll || !hasGlyph(text, current, index, state.c.b))
        ) {
            callback.b(text, current, index, state.c.b)
        }
        return callback.getResult()
    }

    override fun q(): Uri? {
        return third as Uri?
    }

    fun setProperty(key: String, value: String) {
        (second as Properties).setProperty(key, value)
        save()
    }

    override fun r(): CompositeScope {
        return getSpecificScope(null).r()
    }

    fun recycle() {
        (second as TypedArray).recycle()
    }

    override fun s(value: j3): y5_2 {
        return getSpecificScope(null).s(value)
    }

    /**
     * Deletion is launched on the coroutine scope from third with the context in its f, so this
     * returns before the file is gone.
     */
    fun removeFile(filePath: String) {
        val amplitude = third as n2.c_2
        amplitude.c.launch(amplitude.f) {
            (first as v2.f_2).i(filePath)
        }
    }

    override fun t(value: String?) {
        getSpecificScope(null).t(value)
    }

    /**
     * Writes the whole table, replacing the file's contents. Any Throwable is logged with its
     * stack trace when a logger exists, and otherwise ignored.
     */
    fun save() {
        val file = third as File
        try {
            FileOutputStream(file).use { stream ->
                (second as Properties).store(stream, null)
            }
        } catch (e: Throwable) {
            val logger = first as x2.b_2?
            if (logger != null) {
                logger.a(
                    "Failed to save property file with path " + file.absolutePath + ", error stacktrace: "
                        + a6.a_2.b(e)
                )
            }
        }
    }

    override fun toString(): String {
        return when (kind) {
            13 -> (second as j1.b_2).toString() + ", hidden list:" + (third as ArrayList<View>).size
            15 -> {
                val builder = StringBuilder(32)
                builder.append(first as String?)
                builder.append('{')
                var entry = (second as io.sentry.internal.debugmeta.c_2).e as io.sentry.internal.debugmeta.c_2?
                var separator = ""
                while (entry != null) {
                    val value = entry.d
                    builder.append(separator)
                    // Arrays are printed through deepToString of a one-element wrapper with the
                    // outer brackets cut off. For example, an int array of 1 and 2 gives "[[1,
                    // 2]]", which becomes "[1, 2]".
                    if (value != null && value.javaClass.isArray) {
                        val arrayText = Arrays.deepToString(arrayOf<Any?>(value))
                        builder.append(arrayText, 1, arrayText.length - 1)
                    } else {
                        builder.append(value)
                    }
                    entry = entry.e as io.sentry.internal.debugmeta.c_2?
                    separator = ", "
                }
                builder.append('}').toString()
            }
            else -> super.toString()
        }
    }

    override fun u(propagationContext: CompositeScope) {
        getSpecificScope(null).u(propagationContext)
    }

    /**
     * Schedules one JobScheduler job per transport context and priority; the delay comes from the
     * stored next request time and the attempt number.
     */
    fun schedule(transportContext: w3.k_2, attemptNumber: Int, force: Boolean) {
        val config = third as c4.b_2
        val context = first as Context
        val serviceComponent = ComponentName(context, JobInfoSchedulerService::class.java)
        val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler
        // The job id is an Adler32 checksum of package name, backend name, priority as four
        // big-endian bytes, and extras. The same context always maps to the same id, and toInt
        // keeps the low 32 bits, which may be negative.
        val checksum = Adler32()
        checksum.update(context.packageName.toByteArray(Charset.forName("UTF-8")))
        val backendName = transportContext.a
        checksum.update(backendName.toByteArray(Charset.forName("UTF-8")))
        val buffer = ByteBuffer.allocate(4)
        val priority = transportContext.c
        checksum.update(buffer.putInt(g4.a_2.a(priority)).array())
        val extras = transportContext.b
        if (extras != null) {
            checksum.update(extras)
        }
        val jobId = checksum.value.toInt()
        // Unless force is set, a pending job with the same id and an equal or higher attempt
        // number means nothing is scheduled. A lower attempt is replaced by scheduling again under
        // the same id.
        if (!force) {
            for (info in jobScheduler.allPendingJobs) {
                val attempt = info.extras.getInt("attemptNumber")
                if (info.id == jobId) {
                    if (attempt >= attemptNumber) {
                        a.a_2.i("JobInfoScheduler", "Upload for context %s is already scheduled. Returning...", transportContext)
                        return
                    }
                    break
                }
            }
        }
        val cursor = (second as d4.h).f()
            .rawQuery(
                "SELECT next_request_ms FROM transport_contexts WHERE backend_name = ? and priority = ?",
                arrayOf(backendName, g4.a_2.a(priority).toString())
            )
        // With no stored row for this backend and priority, the next call time is 0. The cursor is
        // closed either way.
        val nextCallTime: Long = try {
            if (cursor.moveToNext()) cursor.getLong(0) else 0L
        } finally {
            cursor.close()
        }
        val builder = JobInfo.Builder(jobId, serviceComponent)
        builder.setMinimumLatency(config.a(priority, nextCallTime, attemptNumber))
        val flags = (config.b.get(priority) as c4.c_2).c
        // The platform's unmetered network type (2) is required when the priority's flags ask for
        // it; otherwise any network (1).
        if (flags.contains(c4.d_2.NETWORK_UNMETERED)) {
            builder.setRequiredNetworkType(2)
        } else {
            builder.setRequiredNetworkType(1)
        }
        if (flags.contains(c4.d_2.DEVICE_CHARGING)) {
            builder.setRequiresCharging(true)
        }
        if (flags.contains(c4.d_2.DEVICE_IDLE)) {
            builder.setRequiresDeviceIdle(true)
        }
        // The extras let the job service rebuild the context: attempt, backend name, numeric
        // priority and Base64 extras.
        val bundle = PersistableBundle()
        bundle.putInt("attemptNumber", attemptNumber)
        bundle.putString("backendName", backendName)
        bundle.putInt("priority", g4.a_2.a(priority))
        if (extras != null) {
            bundle.putString("extras", Base64.encodeToString(extras, 0))
        }
        builder.setExtras(bundle)
        val args = arrayOf<Any?>(
            transportContext,
            jobId,
            config.a(priority, nextCallTime, attemptNumber),
            nextCallTime,
            attemptNumber
        )
        val tag = a.a_2.A("JobInfoScheduler")
        // Level 3 is Log.DEBUG, so the message is formatted only when debug logging is enabled for
        // the tag.
        if (Log.isLoggable(tag, 3)) {
            Log.d(
                tag,
                String.format(
                    "Scheduling upload for context %s with jobId=%d in %dms(Backend next call timestamp %d). Attempt %d",
                    *args
                )
            )
        }
        jobScheduler.schedule(builder.build())
    }

    /**
     * A value of type m2_2 counts as unset here, so the first scope returning any other type wins.
     */
    override fun v(): z0_2? {
        val current = (third as v0_2).v()
        if (current !is m2_2) {
            return current
        }
        val isolation = (second as v0_2).v()
        if (isolation !is m2_2) {
            return isolation
        }
        return (first as v0_2).v()
    }

    /**
     * Wraps the encoded extension in an event sent to this instance's backend at DEFAULT priority,
     * whatever priority the stored context has.
     */
    fun send(event: t3.a_2) {
        val callback = l3.a_2(18)
        val runtime = third as w3.q_2
        val transportContext = first as w3.k_2
        val encoding = second as t3.c_2
        val scheduler = runtime.c
        val contextBuilder = w3.k_2.a()
        contextBuilder.setBackendName(transportContext.a)
        // The builder is a CompositeScope whose slots hold backend name, extras and priority;
        // setBackendName rejects null, so buildTransportContext only checks the priority.
        contextBuilder.third = t3.d_2.DEFAULT
        contextBuilder.second = transportContext.b
        val context = contextBuilder.buildTransportContext()
        val eventBuilder = b0_2(3)
        eventBuilder.g = HashMap()
        eventBuilder.e = runtime.a.e()
        eventBuilder.f = runtime.b.e()
        eventBuilder.c = "FCM_CLIENT_EVENT_LOGGING"
        eventBuilder.d = w3.m_2(encoding, (event.a as MessagingClientEventExtension).toByteArray())
        eventBuilder.b = null
        val internalEvent = eventBuilder.d()
        val defaultScheduler = scheduler as b4.b_2
        // The event is handed to the scheduler's executor, and this returns before it is stored or
        // sent.
        defaultScheduler.b.execute(androidx.emoji2.text.n_2(defaultScheduler, context, callback, internalEvent))
    }

    /**
     * Same overwrite order as getExtras: current over isolation over global.
     */
    override fun w(): Map<Any?, Any?> {
        val map = ConcurrentHashMap<Any?, Any?>()
        map.putAll((first as v0_2).w())
        map.putAll((second as v0_2).w())
        map.putAll((third as v0_2).w())
        return map
    }

    fun setBackendName(backendName: String?) {
        if (backendName == null) {
            throw NullPointerException("Null backendName")
        }
        first = backendName
    }

    override fun x(): List<Any?> {
        val list = CopyOnWriteArrayList<Any?>()
        list.addAll((first as v0_2).x())
        list.addAll((second as v0_2).x())
        list.addAll((third as v0_2).x())
        Collections.sort(list as MutableList<Comparable<Any?>>)
        return list
    }

    /**
     * Updates each plugin's identity, keeping its user id and properties and replacing only the
     * device id.
     */
    fun setDeviceId(deviceId: String?) {
        second = deviceId
        for (plugin in third as ArrayList<u2.a_2>) {
            val identityManager = plugin.e.a
            val lock = (identityManager.e as ReentrantReadWriteLock).readLock()
            lock.lock()
            // Only the read of the current identity is done under the read lock; the lock is
            // released before o is called.
            val identity = try {
                identityManager.i as m2.b_2
            } finally {
                lock.unlock()
            }
            val userId = identity.a
            val properties = identity.c
            identityManager.o(m2.b_2(properties, userId, deviceId))
        }
    }

    override fun y(): List<Any?> {
        val list = CopyOnWriteArrayList<Any?>()
        list.addAll((first as v0_2).y())
        list.addAll((second as v0_2).y())
        list.addAll((third as v0_2).y())
        return list
    }

    fun setUserId(userId: String?) {
        first = userId
        for (plugin in third as ArrayList<u2.a_2>) {
            val identityManager = plugin.e.a
            val lock = (identityManager.e as ReentrantReadWriteLock).readLock()
            lock.lock()
            val identity = try {
                identityManager.i as m2.b_2
            } finally {
                lock.unlock()
            }
            val deviceId = identity.b
            val properties = identity.c
            identityManager.o(m2.b_2(properties, userId, deviceId))
        }
    }

    /**
     * Writes only to the global scope, regardless of the default scope type.
     */
    override fun z(value: o4_2) {
        (first as v0_2).z(value)
    }

    /**
     * Applies the given size to container, then solves root with pass stored in t0.
     */
    fun solveLinearSystem(container: u.e_2, pass: Int, width: Int, height: Int) {
        val minWidth = container.b0
        val minHeight = container.c0
        // The minimum sizes are zeroed while O and L apply the new size, then restored, with
        // negative values clamped to 0: a stored -5 comes back as 0.
        container.b0 = 0
        container.c0 = 0
        container.O(width)
        container.L(height)
        if (minWidth < 0) {
            container.b0 = 0
        } else {
            container.b0 = minWidth
        }
        if (minHeight < 0) {
            container.c0 = 0
        } else {
            container.c0 = minHeight
        }
        val root = third as u.e_2
        root.t0 = pass
        root.U()
    }

    /**
     * The global scope is shared while the isolation and current scopes are cloned, so changes to
     * the clone's global scope affect the original.
     */
    override fun clone_2(): v0_2 {
        return CompositeScope(first as v0_2, (second as v0_2).clone_2(), (third as v0_2).clone_2(), 11)
    }
}
