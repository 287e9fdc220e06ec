/*
 * Packs many unrelated jobs into one class, and the integer kind set by each constructor decides
 * which methods make sense. The jobs include camera output size selection, a subtitle cue track, a
 * key-value preferences API, a location plugin's method-call handler, URL launching, SQLite event
 * persistence, layout listeners, themed resource loading and a name/value toString builder. All
 * state sits in three untyped slots, first, second and third, whose meaning changes with kind, so
 * each method casts them to the types its constructor stored. A method called on an instance built
 * for another kind hits a ClassCastException or reads null. Some roles need calls in a set order,
 * for example init before consume for the stream reader.
 */
package unnamed

import android.app.Activity
import android.app.ActivityOptions
import android.app.Service
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.content.res.TypedArray
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.Location
import android.media.MediaCodec
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.LocaleList
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.Pair
import android.util.Rational
import android.util.Size
import android.util.TypedValue
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.ListenableFuture
import com.lyokone.location.FlutterLocationService
import io.flutter.plugins.urllauncher.WebViewActivity
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.WeakHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import org.xmlpull.v1.XmlPullParserException

class Dispatcher : CallHandler
        , InstanceFactory
        , StoreFunction
        , StreamPayloadReader
        , PreferencesApi
        , Flow<Any?>
        , FutureCallback<Any?>
        , EventTransportFactory
        , CueTrack
        , ValueProvider
        , EncoderRegistry
{
    // Selects which of the roles below this instance plays.
    @JvmField
    val kind: Int

    // Slot one, read by cast. Examples: the CameraDetails for kind 10, the unmodifiable cue list
    // for 19, the Context for 13 and 16, the TrackFormat for the stream reader, the
    // LocationController for the method handler, and a holder's name in the toString chain.
    @JvmField
    var first: Any? = null

    // Slot two, read by cast. Examples: the full field-of-view Rational for kind 10, the
    // interleaved cue times for 19, the Context that preferencesFor opens files with, the
    // TypedArray for 13, the lock for kinds 9 and 20, the TimeAdjuster once init has run, and a
    // holder's value in the toString chain.
    @JvmField
    var second: Any? = null

    // Slot three, read by cast. Examples: the ResolutionSettings for kind 10, the sorted cue times
    // for 19, the MultiHandler used by preferences, the lazily made TypedValue for 13, the
    // WeakHashMap for 9, the TrackSink after init, and the tail or next link of the toString
    // chain.
    @JvmField
    var third: Any? = null

    // Kind 10 prepares output size selection for one camera. A non-null size fixes the full
    // field-of-view ratio; otherwise the camera's JPEG sizes decide it.
    public constructor(camera : CameraDetails, size : Size?)
    {
        kind = 10
        first = camera
        camera.sensorRotationDegrees()
        camera.lensFacing()
        // The ratio comes from size when one is given. Otherwise it comes from the JPEG resolution
        // that SizeAreaComparator(false) ranks highest, and it is null when the camera lists no
        // JPEG sizes. Example: a top JPEG size of 4032x3024 gives Rational(4032, 3024), which
        // equals 4:3.
        val ratio: Rational?
        if (size != null) {
            ratio = Rational(size.width, size.height)
        } else {
            val sizes: List<Size> = camera.supportedResolutions(ImageFormat.JPEG)
            if (sizes.isEmpty()) {
                ratio = null
            } else {
                val largest = Collections.max(sizes, SizeAreaComparator(false))
                ratio = Rational(largest.width, largest.height)
            }
        }
        // getSupportedOutputSizes reads this back as fullFovRatio on the path that has a
        // ResolutionSelector.
        second = ratio
        val settings = ResolutionSettings()
        settings.sensorRotation = camera.sensorRotationDegrees()
        settings.lensFacing = camera.lensFacing()
        settings.fullFovRatio = ratio
        // A null ratio counts as landscape. Otherwise landscape means the numerator is at least
        // the denominator, so 4:3 and 1:1 are landscape and 3:4 is not.
        settings.isSensorLandscape = ratio == null || ratio.numerator >= ratio.denominator
        // Only the path without a ResolutionSelector in getSupportedOutputSizes reads these
        // settings.
        third = settings
    }

    // Stores the slots exactly as given. This serves roles whose state is built elsewhere: kind 2
    // and the other apply kinds, kind 4 for get, and the future, flow, transport factory and
    // location handler roles read by onSuccess, onFailure, collect, newTransport and onMethodCall.
    public constructor(first : Any?, second : Any?, third : Any?, kind : Int)
    {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    // Kind 18 is the preferences role. second is the Context that preferencesFor opens files with.
    // third, a MultiHandler(19), is passed to encodeList and PreferenceValues.decode.
    public constructor(config : SourceConfig, clock : TimeSource, context : Context)
    {
        kind = 18
        first = clock
        second = context
        third = MultiHandler(19)
    }

    // Kind 8 holds a shared flow that replays its last value to new collectors, plus a state flow
    // that starts from an empty list.
    public constructor(repository : ItemRepository)
    {
        kind = 8
        first = repository
        second = MutableSharedFlow<Any?>(1)
        third = MutableStateFlow<Any?>(emptyList<Any?>())
    }

    // Kind 19 is the cue track. first is an unmodifiable copy, so later changes to entries don't
    // reach it. second holds entry i's start and end at indexes 2i and 2i+1, and third holds the
    // same times sorted. Example: entries [0, 2000000) and [1000000, 3000000) give second [0,
    // 2000000, 1000000, 3000000] and third [0, 1000000, 2000000, 3000000].
    public constructor(entries : ArrayList<CueEntry>)
    {
        kind = 19
        first = Collections.unmodifiableList(ArrayList(entries))
        second = LongArray(entries.size * 2)
        for (i in entries.indices)
        {
            val entry = entries[i]
            val index = i * 2
            val times = second as LongArray
            times[index] = entry.startTimeUs
            times[index + 1] = entry.endTimeUs
        }
        val times = second as LongArray
        val sorted = Arrays.copyOf(times, times.size)
        third = sorted
        Arrays.sort(sorted)
    }

    // Kind 20 holds a deque sized for three elements at first, guarded by the plain object in
    // second that takeLast locks on.
    public constructor(helper : CheckHelper)
    {
        kind = 20
        second = Any()
        first = ArrayDeque<Any?>(3)
        third = helper
    }

    // Kind 24 starts a name/value chain for toString. Any other kind builds a transport-stream
    // track format that uses text as the sample MIME type.
    public constructor(text : String, kind : Int)
    {
        this.kind = kind
        when (kind)
        {
            24 ->
            {
                // The head is an empty kind-23 holder that toString skips. second keeps the head
                // and third the tail, after which addValue appends.
                val head = Dispatcher(23, false)
                second = head
                third = head
                first = text
            }
            else ->
            {
                // This is the stream reader's format: container video/mp2t, with the sample type
                // taken from text after MimeNames.normalize. init hands it to the track, and
                // consume may rebuild it.
                val builder = TrackFormatBuilder()
                builder.containerMimeType = MimeNames.normalize("video/mp2t")
                builder.sampleMimeType = MimeNames.normalize(text)
                first = TrackFormat(builder)
            }
        }
    }

    public constructor(context : Context)
    {
        kind = 16
        // Kind 16: hasCustomTabsProvider reaches the package manager through the context in first.
        val task = ContextTask(12, context)
        first = context
        second = task
    }

    // Kind 13 wraps a TypedArray so that getDrawable, getFont and recycle can resolve its entries
    // against the context.
    public constructor(context : Context, array : TypedArray)
    {
        kind = 13
        first = context
        second = array
    }

    // marker only selects this overload. All slots stay null, which is the starting state of a
    // toString chain holder.
    public constructor(kind : Int, marker : Boolean)
    {
        this.kind = kind
    }

    // Kind 11: linkOutputEdge reads the camera from second when the input edge carries a camera
    // transform.
    public constructor(camera : CameraUnit, processor : FrameProcessor)
    {
        kind = 11
        second = camera
        first = processor
    }

    // Kind 21 is an encoder registry with a fallback encoder in third. Every other kind gets only
    // a concurrent queue in first.
    public constructor(kind : Int)
    {
        this.kind = kind
        when (kind)
        {
            21 ->
            {
                first = HashMap<Class<*>, Any?>()
                second = HashMap<Class<*>, Any?>()
                third = FallbackEncoder.INSTANCE
            }
            else -> first = ConcurrentLinkedQueue<Any?>()
        }
    }

    // Kind 9: onLayoutChanged keeps the last LayoutInfo per activity in the WeakHashMap, guarded
    // by the lock. Weak keys let an activity be collected without an explicit removal.
    public constructor(holder : LayoutCallbackHolder)
    {
        kind = 9
        first = holder
        second = ReentrantLock()
        third = WeakHashMap<Activity, LayoutInfo>()
    }

    companion object
    {
        @JvmStatic
        fun toBundle(map : Map<*, *>) : Bundle
        {
            // Each entry becomes a string extra. A value that is not a String throws
            // ClassCastException, and a null value is stored as a null string.
            val bundle = Bundle()
            for (key in map.keys as Set<String>) {
                bundle.putString(key, map[key] as String?)
            }
            return bundle
        }

        // The default 4:3 and 16:9 ratios plus one ratio per group of sizes that matches none of them.
        @JvmStatic
        fun collectAspectRatios(sizes : ArrayList<Size>) : ArrayList<Rational>
        {
            val ratios = ArrayList<Rational>()
            ratios.add(AspectRatios.RATIO_4_3)
            ratios.add(AspectRatios.RATIO_16_9)
            // Example: for 1920x1080, 1000x1000 and 500x500, the first is already 16:9 and is
            // skipped, 1000x1000 adds 1:1, and 500x500 reduces to the 1:1 already present. The
            // result is 4:3, 16:9, 1:1.
            outer@ for (size in sizes) {
                val ratio = Rational(size.width, size.height)
                if (!ratios.contains(ratio)) {
                    for (existing in ratios) {
                        if (AspectRatios.hasMatchingAspectRatio(existing, size)) {
                            continue@outer
                        }
                    }
                    ratios.add(ratio)
                }
            }
            return ratios
        }

        @JvmStatic
        fun targetAspectRatio(ratioType : Int, landscape : Boolean) : Rational?
        {
            // -1 and 0 both pick the 4:3 family and 1 picks the 16:9 family. landscape chooses 4:3
            // or 16:9 over 3:4 or 9:16. Any other value is logged and yields null.
            if (ratioType != -1 && ratioType != 0) {
                if (ratioType != 1) {
                    CameraLog.error("SupportedOutputSizesCollector", "Undefined target aspect ratio: $ratioType")
                    return null
                }
                if (landscape) {
                    return AspectRatios.RATIO_16_9
                }
                return AspectRatios.RATIO_9_16
            }
            if (landscape) {
                return AspectRatios.RATIO_4_3
            }
            return AspectRatios.RATIO_3_4
        }

        @JvmStatic
        fun groupByAspectRatio(sizes : ArrayList<Size>) : HashMap<Rational, MutableList<Size>>
        {
            // Keys come from collectAspectRatios, so the 4:3 and 16:9 groups always exist, though
            // they may be empty. A size that matches several keys is added to each of them, which
            // is why callers drop duplicates when flattening.
            val groups = HashMap<Rational, MutableList<Size>>()
            for (ratio in collectAspectRatios(sizes)) {
                groups[ratio] = ArrayList()
            }
            for (size in sizes) {
                for (ratio in groups.keys) {
                    if (AspectRatios.hasMatchingAspectRatio(ratio, size)) {
                        groups[ratio]!!.add(size)
                    }
                }
            }
            return groups
        }

        // Expects sizes in descending order; puts the sizes at least as large as the bound first, smallest
        // first, then optionally the smaller ones.
        @JvmStatic
        fun sortClosestAbove(sizes : MutableList<Size>, bound : Size, keepSmaller : Boolean)
        {
            // The scan from the end stops at the first size that meets both bounds. Everything
            // after it is moved out, and the rest is reversed to ascending order. Example:
            // [4000x3000, 1920x1440, 1280x960, 640x480] with bound 1280x720 becomes [1280x960,
            // 1920x1440, 4000x3000, 640x480] when keepSmaller is true.
            val smaller = ArrayList<Size>()
            for (i in sizes.size - 1 downTo 0) {
                val size = sizes[i]
                if (size.width >= bound.width && size.height >= bound.height) {
                    break
                }
                smaller.add(0, size)
            }
            // removeAll drops every equal size, so a copy of a moved size earlier in the list goes
            // as well.
            sizes.removeAll(smaller)
            Collections.reverse(sizes)
            if (keepSmaller) {
                sizes.addAll(smaller)
            }
        }

        // Expects sizes in descending order; puts the sizes no larger than the bound first, then optionally
        // the larger ones, smallest first.
        @JvmStatic
        fun sortClosestBelow(sizes : MutableList<Size>, bound : Size, keepLarger : Boolean)
        {
            // The scan from the start stops at the first size within both bounds. The larger sizes
            // ahead of it are collected in reverse, so they come back smallest first. Example: the
            // same four sizes with bound 1920x1440 give [1920x1440, 1280x960, 640x480, 4000x3000]
            // when keepLarger is true.
            val larger = ArrayList<Size>()
            for (i in 0 until sizes.size) {
                val size = sizes[i]
                if (size.width <= bound.width && size.height <= bound.height) {
                    break
                }
                larger.add(0, size)
            }
            sizes.removeAll(larger)
            if (keepLarger) {
                sizes.addAll(larger)
            }
        }
    }

    // Returns the cues whose half-open interval [start, end) contains timeUs. It scans the
    // interleaved times in second linearly, one entry at a time.
    override fun cuesAt(timeUs : Long) : List<SubtitleCue>
    {
        val entries = first as List<CueEntry>
        val active = ArrayList<SubtitleCue>()
        val unpositioned = ArrayList<CueEntry>()
        for (i in entries.indices) {
            val times = second as LongArray
            val startIndex = i * 2
            if (times[startIndex] <= timeUs && timeUs < times[startIndex + 1]) {
                val entry = entries[i]
                val cue = entry.cue
                // A cue whose line is -Float.MAX_VALUE counts as having no line position, so it is
                // set aside for the stacked group instead of being returned unchanged.
                if (cue.line == -Float.MAX_VALUE) {
                    unpositioned.add(entry)
                } else {
                    active.add(cue)
                }
            }
        }
        // Unpositioned cues are ordered by CaseComparator(17) before stacking, so their place in
        // the stack follows that order, not list order.
        Collections.sort(unpositioned, CaseComparator(17))
        // Cues without a line position are stacked upwards from the bottom.
        for (i in unpositioned.indices) {
            val cue = unpositioned[i].cue
            // The i-th unpositioned cue is rebuilt with line -1 - i and line type 1, with every
            // other field copied. Two such cues get lines -1.0 and -2.0.
            active.add(SubtitleCue(cue.text, cue.textAlignment, cue.multiRowAlignment, cue.bitmap, (-1 - i).toFloat(), 1,
                    cue.lineAnchor, cue.position, cue.positionAnchor, cue.textSizeType, cue.textSize, cue.size,
                    cue.bitmapHeight, cue.windowColorSet, cue.windowColor, cue.verticalType, cue.shearDegrees, cue.zIndex))
        }
        return active
    }

    // Links one output edge of a surface processor node to the input edge's resolution and to the
    // config's crop, rotation and mirroring. The surface output is then created asynchronously on
    // the main-thread executor.
    fun linkOutputEdge(inputEdge : SurfaceEdge, entry : Map.Entry<*, *>)
    {
        val outputEdge = entry.value as SurfaceEdge
        CameraLog.debug("SurfaceProcessorNode", "     -> outputEdge = $outputEdge")
        val config = entry.key as OutputConfig
        val resolution = inputEdge.streamSpec.resolution
        val cropRect = config.cropRect
        // The camera goes into the output spec only when the input edge has a camera transform;
        // otherwise null is passed.
        val camera = if (inputEdge.hasCameraTransform) second as CameraUnit? else null
        val rotationDegrees = config.rotationDegrees
        val mirroring = config.mirroring
        val surfaceInfo = SurfaceOutputSpec(resolution, cropRect, camera, rotationDegrees, mirroring)
        val format = config.format
        // The main-thread, not-closed and link-once checks all run before consumerLinked is set. A
        // check that throws therefore leaves the edge unmarked.
        Threads.checkMainThread()
        outputEdge.checkNotClosed()
        Checks.checkState("Consumer can only be linked once.", !outputEdge.consumerLinked)
        outputEdge.consumerLinked = true
        val settableSurface = outputEdge.settableSurface
        // When the edge's surface future completes, SurfaceOutputCreator transforms it using the
        // format and spec built above. EdgeCallback (code 12) gets the outcome through
        // FutureCallbackRunner, also on the main-thread executor.
        val future = FutureOps.transformAsync(settableSurface.surfaceFuture(),
                SurfaceOutputCreator(outputEdge, settableSurface, format, surfaceInfo, null),
                ExecutorProvider.mainThreadExecutor())
        val callback = EdgeCallback(this, outputEdge, 12, false)
        val executor = ExecutorProvider.mainThreadExecutor()
        future.addListener(FutureCallbackRunner(0, future, callback), executor)
    }

    // Every preferences method goes through here, so options.fileName chooses the file on each
    // call. Files always open in private mode.
    fun preferencesFor(options : PreferencesOptions) : SharedPreferences
    {
        val fileName = options.fileName
        val context = second as Context
        if (fileName == null) {
            // With no file name, this opens the file PreferenceManager uses as the default
            // preferences ("<package>_preferences").
            return context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
        }
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    // Locks on second so the removal is atomic with other users of that lock.
    // ArrayDeque.removeLast throws NoSuchElementException when the deque is empty.
    fun takeLast() : Any?
    {
        synchronized(second!!) {
            return (first as ArrayDeque<Any?>).removeLast()
        }
    }

    // Counts both the start and the end of every cue, duplicates included, so n entries give 2n
    // event times.
    override fun eventTimeCount() : Int
    {
        return (third as LongArray).size
    }

    // A non-zero resource id is loaded through DrawableManager. When the index has no value, or
    // its id is 0, the TypedArray's own getDrawable decides, and that may return null.
    fun getDrawable(index : Int) : Drawable?
    {
        val array = second as TypedArray
        if (array.hasValue(index)) {
            val resourceId = array.getResourceId(index, 0)
            if (resourceId != 0) {
                val context = first as Context
                return DrawableManager.instance().getDrawable(context, resourceId)
            }
        }
        return array.getDrawable(index)
    }

    // Resolves a font resource and reports success by posting to the main looper. The callback
    // therefore runs later, even when the typeface is also returned now.
    fun getFont(index : Int, style : Int, callback : FontCallback) : Typeface?
    {
        val resourceId = (second as TypedArray).getResourceId(index, 0)
        var typeface: Typeface? = null
        if (resourceId != 0) {
            // The TypedValue is created once and reused by later calls on this instance.
            if (third == null) {
                third = TypedValue()
            }
            val context = first as Context
            val value = third as TypedValue
            // A restricted context yields null without calling the callback.
            if (!context.isRestricted) {
                val resources = context.resources
                resources.getValue(resourceId, value, true)
                val string = value.string
                if (string == null) {
                    throw Resources.NotFoundException("Resource \"" + resources.getResourceName(resourceId) + "\" ("
                            + Integer.toHexString(resourceId) + ") is not a Font: " + value)
                }
                val path = string.toString()
                // Only paths under res/ are loadable. Any other path fails the callback and
                // returns null.
                if (!path.startsWith("res/")) {
                    callback.onFailed()
                } else {
                    val assetCookie = value.assetCookie
                    val cache = TypefaceLoader.cache
                    // A cache hit skips loading. The key covers resources, id, path, asset cookie
                    // and style, so the same font in another style is loaded again.
                    val cached = cache.get(TypefaceLoader.createCacheKey(resources, resourceId, path, assetCookie, style)) as Typeface?
                    if (cached != null) {
                        Handler(Looper.getMainLooper()).post(CallbackRunnable(21, callback, cached))
                        typeface = cached
                    } else {
                        try {
                            // An XML path is a font family handled by createFromFamily, which gets
                            // the callback and produces the return value. A missing font-family
                            // tag fails the callback and returns null.
                            if (path.lowercase(Locale.getDefault()).endsWith(".xml")) {
                                val family = FontXmlParser.parse(resources.getXml(resourceId), resources)
                                if (family == null) {
                                    Log.e("ResourcesCompat", "Failed to find font-family tag")
                                    callback.onFailed()
                                    return typeface
                                }
                                return TypefaceLoader.createFromFamily(context, family, resources, resourceId, path,
                                        value.assetCookie, style, callback)
                            }
                            val loaded = TypefaceLoader.impl.createFromFontFile(context, resources, resourceId, path, style)
                            if (loaded != null) {
                                // Only successful loads are cached, so a file that fails is tried
                                // again on the next call.
                                cache.put(TypefaceLoader.createCacheKey(resources, resourceId, path, assetCookie, style), loaded)
                            }
                            if (loaded != null) {
                                Handler(Looper.getMainLooper()).post(CallbackRunnable(21, callback, loaded))
                            } else {
                                callback.onFailed()
                            }
                            return loaded
                        } catch (e: XmlPullParserException) {
                            Log.e("ResourcesCompat", "Failed to parse xml resource $path", e)
                        } catch (e: IOException) {
                            Log.e("ResourcesCompat", "Failed to read xml resource $path", e)
                        }
                        // Reached only after an XML parse or read error. The callback fails and
                        // null is returned.
                        callback.onFailed()
                    }
                }
                return typeface
            }
        }
        return null
    }

    // Returns candidate output sizes in priority order, by one of three paths. A custom ordered
    // list wins outright. A config without a ResolutionSelector is ordered by target size and
    // aspect-ratio settings, and one with a selector is ordered by its strategy.
    fun getSupportedOutputSizes(config : UseCaseConfig) : ArrayList<Size>
    {
        val camera = first as CameraDetails
        val imageConfig = config as ImageOutputConfig
        val customOrdered = imageConfig.retrieveOption(ImageOutputConfig.OPTION_CUSTOM_ORDERED_RESOLUTIONS, null) as List<Size>?
        val customSizes = if (customOrdered != null) ArrayList(customOrdered) else null
        // The custom list comes back as a copy in its own order, with no filtering.
        if (customSizes != null) {
            return customSizes
        }
        val selector = imageConfig.retrieveOption(ImageOutputConfig.OPTION_RESOLUTION_SELECTOR, null) as ResolutionSelector?
        val supportedByFormat = imageConfig.retrieveOption(ImageOutputConfig.OPTION_SUPPORTED_RESOLUTIONS, null) as List<Pair<Int, Array<Size>>>?
        val format = config.inputFormat()
        var formatSizes: Array<Size>? = null
        // A per-format list in the config replaces the camera's sizes when its format equals the
        // input format. The first matching pair wins.
        if (supportedByFormat != null) {
            for (pair in supportedByFormat) {
                if (pair.first == format) {
                    formatSizes = pair.second
                    break
                }
            }
        }
        val formatList: List<Size>? = if (formatSizes == null) null else Arrays.asList(*formatSizes)
        val candidates = ArrayList(formatList ?: camera.supportedResolutions(format))
        // Candidates are sorted with SizeAreaComparator(true). The code below treats index 0 as
        // the largest size.
        Collections.sort(candidates, SizeAreaComparator(true))
        if (candidates.isEmpty()) {
            CameraLog.warn("SupportedOutputSizesCollector",
                    "The retrieved supported resolutions from camera info internal is empty. Format is $format.")
        }
        if (selector == null) {
            val settings = third as ResolutionSettings
            if (candidates.isEmpty()) {
                return candidates
            }
            val sorted = ArrayList(candidates)
            Collections.sort(sorted, SizeAreaComparator(true))
            val filtered = ArrayList<Size>()
            var maxSize = imageConfig.retrieveOption(ImageOutputConfig.OPTION_MAX_RESOLUTION, null) as Size?
            val largest = sorted[0]
            // maxSize is the configured maximum, lowered to the largest candidate when that is
            // smaller. Example: a largest candidate of 4000x3000 (12,000,000 pixels) and a maximum
            // of 8000x6000 give maxSize 4000x3000.
            if (maxSize != null) {
                if (SizeUtil.areaOf(largest) < maxSize.height * maxSize.width) {
                    maxSize = largest
                }
            } else {
                maxSize = largest
            }
            var targetSize = settings.targetSize(imageConfig)
            // The lower bound is MIN_DEFAULT_SIZE. It drops to zero when maxSize is below it, or
            // to the target size when the target is below it, so a small target keeps its own size
            // in the list.
            var minSize = SizeUtil.MIN_DEFAULT_SIZE
            val minArea = SizeUtil.areaOf(minSize)
            if (SizeUtil.areaOf(maxSize) < minArea) {
                minSize = SizeUtil.ZERO_SIZE
            } else if (targetSize != null && targetSize.height * targetSize.width < minArea) {
                minSize = targetSize
            }
            for (size in sorted) {
                // Sizes whose area falls outside the range from minSize to maxSize are dropped,
                // and so are duplicates.
                if (SizeUtil.areaOf(size) <= maxSize.height * maxSize.width
                        && size.height * size.width >= SizeUtil.areaOf(minSize) && !filtered.contains(size)) {
                    filtered.add(size)
                }
            }
            if (filtered.isEmpty()) {
                throw IllegalArgumentException("All supported output sizes are filtered out according to current resolution selection settings. \nminSize = "
                        + minSize + "\nmaxSize = " + maxSize + "\ninitial size list: " + sorted)
            }
            val aspectOption = ImageOutputConfig.OPTION_TARGET_ASPECT_RATIO
            // An explicit aspect-ratio option wins. Otherwise the target size picks the first
            // collected ratio it matches, or else its own exact ratio. With neither, there is no
            // ratio preference.
            val ratio: Rational?
            if (imageConfig.containsOption(aspectOption)) {
                ratio = targetAspectRatio(imageConfig.requireOption(aspectOption) as Int, settings.isSensorLandscape)
            } else {
                val target = settings.targetSize(imageConfig)
                if (target != null) {
                    var match: Rational? = null
                    for (candidate in collectAspectRatios(filtered)) {
                        if (AspectRatios.hasMatchingAspectRatio(candidate, target)) {
                            match = candidate
                            break
                        }
                    }
                    ratio = match ?: Rational(target.width, target.height)
                } else {
                    ratio = null
                }
            }
            // The default resolution stands in for a missing target size only for the closeness
            // sorting below, not for the ratio choice above.
            if (targetSize == null) {
                targetSize = imageConfig.retrieveOption(ImageOutputConfig.OPTION_DEFAULT_RESOLUTION, null) as Size?
            }
            val result = ArrayList<Size>()
            // Without a ratio, the filtered sizes keep their sorted order unless a target size
            // exists. In that case sortClosestAbove reorders them around it.
            if (ratio == null) {
                result.addAll(filtered)
                if (targetSize != null) {
                    sortClosestAbove(result, targetSize, true)
                    return result
                }
            } else {
                // With a ratio, each group is ordered around the target size. Groups are then
                // ranked by AspectRatioComparator against the chosen and full field-of-view
                // ratios, and flattening skips sizes already taken from an earlier group.
                val groups = groupByAspectRatio(filtered)
                if (targetSize != null) {
                    for (key in groups.keys) {
                        sortClosestAbove(groups[key]!!, targetSize, true)
                    }
                }
                val ratioOrder = ArrayList(groups.keys)
                Collections.sort(ratioOrder, AspectRatioComparator(ratio, settings.fullFovRatio))
                for (key in ratioOrder) {
                    for (size in groups[key]!!) {
                        if (!result.contains(size)) {
                            result.add(size)
                        }
                    }
                }
            }
            return result
        }
        // From here a ResolutionSelector exists, and only the maximum resolution and the
        // selector's strategy shape the list.
        val maxResolution = imageConfig.retrieveOption(ImageOutputConfig.OPTION_MAX_RESOLUTION, null) as Size?
        imageConfig.targetRotation(0)
        if (!(config.retrieveOption(UseCaseConfig.OPTION_HIGH_RESOLUTION_DISABLED, false) as Boolean)) {
            config.inputFormat()
        }
        CameraLog.debug("SupportedOutputSizesCollector", "useCaseConfig = $config, candidateSizes = $candidates")
        val resolutionSelector = imageConfig.requireOption(ImageOutputConfig.OPTION_RESOLUTION_SELECTOR) as ResolutionSelector
        val fullFovRatio = second as Rational?
        val groups = groupByAspectRatio(candidates)
        // A null full field-of-view ratio counts as landscape, which gives 4:3 as the preferred
        // ratio; a portrait ratio gives 3:4.
        val landscape = fullFovRatio == null || fullFovRatio.numerator >= fullFovRatio.denominator
        val preferredRatio = targetAspectRatio(0, landscape)
        val ratioOrder = ArrayList(groups.keys)
        Collections.sort(ratioOrder, AspectRatioComparator(preferredRatio, fullFovRatio))
        // The LinkedHashMap keeps the groups in ranked order while their lists are edited in
        // place.
        val ordered = LinkedHashMap<Rational, MutableList<Size>>()
        for (ratio in ratioOrder) {
            ordered[ratio] = groups[ratio]!!
        }
        // Sizes larger in area than the maximum are removed from each group in place.
        if (maxResolution != null) {
            val zeroSize = SizeUtil.ZERO_SIZE
            val maxArea = maxResolution.height * maxResolution.width
            for (ratio in ordered.keys) {
                val sizes = ordered[ratio]!!
                val kept = ArrayList<Size>()
                for (size in sizes) {
                    if (SizeUtil.areaOf(size) <= maxArea) {
                        kept.add(size)
                    }
                }
                sizes.clear()
                sizes.addAll(kept)
            }
        }
        val strategy = resolutionSelector.resolutionStrategy
        if (strategy != null) {
            for (ratio in ordered.keys) {
                val sizes = ordered[ratio]!!
                if (sizes.isEmpty()) {
                    continue
                }
                val fallbackRule = strategy.fallbackRule
                // HIGHEST_AVAILABLE keeps each group as sorted. Otherwise rule 0 keeps only the
                // bound size if present. Rules 1 and 2 order from the bound upwards, with 1
                // appending smaller sizes; rules 3 and 4 order from the bound downwards, with 3
                // appending larger ones. Other values leave the group as it is.
                if (strategy !== ResolutionStrategy.HIGHEST_AVAILABLE) {
                    val boundSize = strategy.boundSize
                    when (fallbackRule) {
                        0 -> {
                            val contains = sizes.contains(boundSize)
                            sizes.clear()
                            if (contains) {
                                sizes.add(boundSize)
                            }
                        }
                        1 -> sortClosestAbove(sizes, boundSize, true)
                        2 -> sortClosestAbove(sizes, boundSize, false)
                        3 -> sortClosestBelow(sizes, boundSize, true)
                        4 -> sortClosestBelow(sizes, boundSize, false)
                    }
                }
            }
        }
        // Groups are flattened in rank order, and only the first copy of a size that sits in
        // several groups is kept.
        val result = ArrayList<Size>()
        for (sizes in ordered.values) {
            for (size in sizes) {
                if (!result.contains(size)) {
                    result.add(size)
                }
            }
        }
        return result
    }

    // Builds a transport only for an encoding in the supported set in first, sharing second's
    // delivery context and third's runtime. Any other encoding throws IllegalArgumentException
    // listing the set.
    fun newTransport(encoding : PayloadEncoding, transformer : EventTransformer) : EventTransport
    {
        val supported = first as Set<*>
        if (!supported.contains(encoding)) {
            throw IllegalArgumentException(String.format("%s is not supported byt this factory. Supported encodings are: %s.",
                    encoding, supported))
        }
        return EventTransport(second as DeliveryContext, encoding, transformer, third as EventRuntime)
    }

    // Records info for the activity and notifies only that activity's listeners. The whole call is
    // skipped when info equals the value last recorded.
    fun onLayoutChanged(activity : Activity, info : LayoutInfo)
    {
        val latest = third as WeakHashMap<Activity, LayoutInfo>
        val lock = second as ReentrantLock
        // The lock covers only the read, compare and write on the map. Listener consumers run
        // after unlock, without holding it.
        lock.lock()
        try
        {
            if (info == latest[activity]) {
                return
            }
            latest.put(activity, info)
        }
        finally
        {
            lock.unlock()
        }
        val registry = (first as LayoutCallbackHolder).registry
        for (listener in registry.listeners) {
            if (listener.activity != activity) {
                continue
            }
            // lastInfo is set before accept, so the listener already holds the new value while its
            // consumer runs.
            listener.lastInfo = info
            listener.consumer.accept(info)
        }
    }

    // Opens url in a Custom Tabs browser when asked and every header is safelisted, else in the
    // plugin's WebViewActivity. Returns false only when the WebViewActivity can't be started.
    fun openUrl(url : String, useCustomTabs : Boolean, options : WebViewOptions, browserOptions : BrowserOptions) : Boolean
    {
        val headers = options.headers
        // third must hold the current Activity. Without one, NoActivityException is thrown before
        // any intent is built.
        if (third == null) {
            throw NoActivityException()
        }
        val headersBundle = toBundle(headers)
        if (useCustomTabs) {
            // Custom tabs can only carry CORS-safelisted request headers.
            var onlySafelisted = true
            for (key in headers.keys) {
                when (key.lowercase(Locale.US)) {
                    "accept", "content-language", "content-type", "accept-language" -> continue
                    else -> {
                        onlySafelisted = false
                        break
                    }
                }
            }
            if (onlySafelisted) {
                val uri = Uri.parse(url)
                val context: Context = third as Activity
                val intent = Intent("android.intent.action.VIEW")
                // The title visibility extra is 1 when showTitle is set, else 0.
                intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", if (browserOptions.showTitle) 1 else 0)
                val hasSession = intent.hasExtra("android.support.customtabs.extra.SESSION")
                var optionsBundle: Bundle? = null
                // The intent is new, so the session extra is always added, holding a null binder.
                if (!hasSession) {
                    val sessionBundle = Bundle()
                    sessionBundle.putBinder("android.support.customtabs.extra.SESSION", null)
                    intent.putExtras(sessionBundle)
                }
                intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true)
                intent.putExtras(Bundle())
                intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0)
                // The first adjusted default locale supplies Accept-Language unless a headers
                // bundle already has one.
                val locales = LocaleList.getAdjustedDefault()
                val languageTag: String? = if (locales.size() > 0) locales.get(0).toLanguageTag() else null
                if (!TextUtils.isEmpty(languageTag)) {
                    val browserHeaders: Bundle = if (intent.hasExtra("com.android.browser.headers")) {
                        intent.getBundleExtra("com.android.browser.headers")!!
                    } else {
                        Bundle()
                    }
                    if (!browserHeaders.containsKey("Accept-Language")) {
                        browserHeaders.putString("Accept-Language", languageTag)
                        intent.putExtra("com.android.browser.headers", browserHeaders)
                    }
                }
                // API 34 and later get basic activity options with share identity applied. API 36
                // and later also set background interaction, allowed unless the intent's disable
                // extra is true.
                val sdk = Build.VERSION.SDK_INT
                var activityOptions: ActivityOptions?
                if (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    activityOptions = ActivityOptions.makeBasic()
                    ActivityOptionsApi34.applyShareIdentity(activityOptions)
                } else {
                    activityOptions = null
                }
                if (sdk >= 36) {
                    if (activityOptions == null) {
                        activityOptions = ActivityOptions.makeBasic()
                    }
                    ActivityOptionsApi36.setBackgroundInteraction(activityOptions,
                            !intent.getBooleanExtra("androidx.browser.customtabs.extra.DISABLE_BACKGROUND_INTERACTION", false))
                }
                if (activityOptions != null) {
                    optionsBundle = activityOptions.toBundle()
                }
                intent.putExtra("com.android.browser.headers", headersBundle)
                // If no activity handles the Custom Tabs intent, the exception is swallowed and
                // the WebView path below runs instead.
                try {
                    intent.data = uri
                    context.startActivity(intent, optionsBundle)
                    return true
                } catch (e: ActivityNotFoundException) {
                }
            }
        }
        val activity = third as Activity
        val intent = Intent(activity, WebViewActivity::class.java).putExtra("url", url)
                .putExtra("enableJavaScript", options.enableJavaScript)
                .putExtra("enableDomStorage", options.enableDomStorage)
                .putExtra("com.android.browser.headers", headersBundle)
        try {
            activity.startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            return false
        }
    }

    fun recycle()
    {
        (second as TypedArray).recycle()
    }

    // True when some package offers the Custom Tabs service. The package that handles a plain http
    // VIEW intent is tried first.
    fun hasCustomTabsProvider() : Boolean
    {
        val context = first as Context
        val preferred: List<String>? = Collections.emptyList()
        val packageManager = context.packageManager
        var packages: List<String> = if (preferred == null) ArrayList() else preferred
        val defaultHandler = packageManager.resolveActivity(Intent("android.intent.action.VIEW", Uri.parse("http://")), 0)
        if (defaultHandler != null) {
            val packageName = defaultHandler.activityInfo.packageName
            val withDefault = ArrayList<String>(packages.size + 1)
            withDefault.add(packageName)
            if (preferred != null) {
                withDefault.addAll(preferred)
            }
            packages = withDefault
        }
        // The first candidate package whose service intent resolves wins.
        val serviceIntent = Intent("android.support.customtabs.action.CustomTabsService")
        var found: String? = null
        for (packageName in packages) {
            serviceIntent.setPackage(packageName)
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                found = packageName
                break
            }
        }
        // From Android 11 (API 30), package visibility rules can hide providers, so a miss is
        // logged with a hint about the manifest queries element.
        if (found == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Log.w("CustomTabsClient",
                    "Unable to find any Custom Tabs packages, you may need to add a <queries> element to your manifest. See the docs for CustomTabsClient#getPackageName.")
        }
        return found != null
    }

    // Appends a name/value holder to the chain printed by toString.
    fun addValue(name : String?, value : Any?)
    {
        // The new holder is linked after the current tail and becomes the new tail, so toString
        // prints values in the order they were added.
        val holder = Dispatcher(23, false)
        (third as Dispatcher).third = holder
        third = holder
        holder.second = value
        holder.first = name
    }

    // Returns the keys of the chosen file that PreferenceValues.isAllowed accepts. A null
    // allowList is passed on as null, not as an empty set.
    override fun getKeys(allowList : List<String>?, options : PreferencesOptions) : List<String>
    {
        val all = preferencesFor(options).all
        // A LinkedHashMap keeps the accepted keys in the order getAll's map yields them.
        val filtered = LinkedHashMap<String, Any?>()
        for (entry in all.entries) {
            val key = entry.key
            if (PreferenceValues.isAllowed(key, entry.value, if (allowList != null) allowList.toSet() else null)) {
                filtered[entry.key] = entry.value
            }
        }
        return filtered.keys.toList()
    }

    // Two SQLite roles. Kind 2 loads every row of the cursor into second's list. Any other kind
    // stores the event in third and returns its new row id, or -1 when the database is full.
    override fun apply(input : Any?) : Any?
    {
        when (kind)
        {
            2 ->
            {
                val store = first as EventStore
                val results = second as ArrayList<PersistedEvent>
                val context = third as DeliveryContext
                val cursor = input as Cursor
                // Columns are read by position: 0 id, 1 transport name, 2 event time, 3 uptime, 4
                // payload encoding, 5 inline payload, 6 code, 7 inline flag.
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(0)
                    val inline = cursor.getInt(7) != 0
                    val builder = RecordBuilder()
                    builder.metadata = HashMap<String, String>()
                    val transportName = cursor.getString(1)
                    // A null transport name is reported through CheckHelper.nullPointer and
                    // reading stops, leaving earlier rows in results.
                    if (transportName == null) {
                        CheckHelper.nullPointer("Null transportName")
                        break
                    }
                    builder.transportName = transportName
                    builder.eventMillis = cursor.getLong(2)
                    builder.uptimeMillis = cursor.getLong(3)
                    if (inline) {
                        val encodingName = cursor.getString(4)
                        // A null encoding name means the store's default encoding. The same rule
                        // applies to chunked payloads below.
                        val encoding = if (encodingName == null) EventStore.DEFAULT_ENCODING else PayloadEncoding(encodingName)
                        val blob = cursor.getBlob(5)
                        builder.payload = EncodedPayload(encoding, blob)
                    } else {
                        val encodingName = cursor.getString(4)
                        val encoding = if (encodingName == null) EventStore.DEFAULT_ENCODING else PayloadEncoding(encodingName)
                        // Large payloads are stored in chunks that are joined back in sequence order.
                        val chunks = store.database()
                                .query("event_payloads", arrayOf("bytes"), "event_id = ?",
                                        arrayOf(id.toString()), null, null, "sequence_num")
                        // Chunk sizes are summed first to size one array, then the chunks are
                        // copied in sequence_num order. Example: chunks of 100, 100 and 50 bytes
                        // give a 250-byte payload with the third chunk at offset 200. The chunk
                        // cursor is closed in finally even if reading throws.
                        val bytes = try {
                            val chunkList = ArrayList<ByteArray>()
                            var total = 0
                            while (chunks.moveToNext()) {
                                val blob = chunks.getBlob(0)
                                chunkList.add(blob)
                                total += blob.size
                            }
                            val joined = ByteArray(total)
                            var offset = 0
                            for (i in chunkList.indices) {
                                val chunk = chunkList[i]
                                System.arraycopy(chunk, 0, joined, offset, chunk.size)
                                offset += chunk.size
                            }
                            joined
                        } finally {
                            chunks.close()
                        }
                        builder.payload = EncodedPayload(encoding, bytes)
                    }
                    // A null code column leaves the builder's code unset.
                    if (!cursor.isNull(6)) {
                        builder.code = cursor.getInt(6)
                    }
                    val event = builder.build()
                    results.add(PersistedEvent(id, context, event))
                }
                return null
            }
            else ->
            {
                val store = first as EventStore
                val context = second as DeliveryContext
                val event = third as EventRecord
                val payload = event.payload
                val database = input as SQLiteDatabase
                // The database size is page_size times page_count. At or above
                // maxStorageSizeBytes, nothing is written and -1 is returned. Example: 4096-byte
                // pages times 2560 pages is 10,485,760 bytes, which meets a 10,485,760-byte limit.
                val pageCount = store.database().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val databaseSize = store.database().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                val config = store.config
                val result: Long
                if (databaseSize >= config.maxStorageSizeBytes) {
                    result = -1L
                } else {
                    // An existing transport_contexts row is reused. Otherwise one is inserted with
                    // next_request_ms 0, and any extras are stored as Base64.DEFAULT text.
                    val existingId = EventStore.findContextId(database, context)
                    val contextId: Long
                    if (existingId != null) {
                        contextId = existingId
                    } else {
                        val values = ContentValues()
                        values.put("backend_name", context.backendName)
                        values.put("priority", PriorityMapping.toInt(context.priority))
                        values.put("next_request_ms", 0)
                        val extras = context.extras
                        if (extras != null) {
                            values.put("extras", Base64.encodeToString(extras, Base64.DEFAULT))
                        }
                        contextId = database.insert("transport_contexts", null, values)
                    }
                    val maxBlobSize = config.maxBlobSizePerRow
                    val bytes = payload.bytes
                    // A payload up to maxBlobSizePerRow is stored in the events row. A larger one
                    // leaves an empty payload there and goes to event_payloads instead.
                    val inline = bytes.size <= maxBlobSize
                    val values = ContentValues()
                    values.put("context_id", contextId)
                    values.put("transport_name", event.transportName)
                    values.put("timestamp_ms", event.eventMillis)
                    values.put("uptime_ms", event.uptimeMillis)
                    values.put("payload_encoding", payload.encoding.name)
                    values.put("code", event.code)
                    values.put("num_attempts", 0)
                    values.put("inline", inline)
                    values.put("payload", if (inline) bytes else ByteArray(0))
                    val eventId = database.insert("events", null, values)
                    if (!inline) {
                        // Payloads larger than a row are split into numbered chunks.
                        val chunkCount = Math.ceil(bytes.size.toDouble() / maxBlobSize).toInt()
                        // Example: 250 bytes with a 100-byte limit give ceil(2.5) = 3 chunks
                        // covering [0, 100), [100, 200) and [200, 250), numbered 1 to 3 as the
                        // loading side orders them.
                        for (sequence in 1..chunkCount) {
                            val chunk = Arrays.copyOfRange(bytes, (sequence - 1) * maxBlobSize, Math.min(sequence * maxBlobSize, bytes.size))
                            val chunkValues = ContentValues()
                            chunkValues.put("event_id", eventId)
                            chunkValues.put("sequence_num", sequence)
                            chunkValues.put("bytes", chunk)
                            database.insert("event_payloads", null, chunkValues)
                        }
                    }
                    // Each metadata entry becomes its own event_metadata row tied to the new event
                    // id.
                    for (entry in Collections.unmodifiableMap(event.metadata).entries) {
                        val metadataValues = ContentValues()
                        metadataValues.put("event_id", eventId)
                        metadataValues.put("name", entry.key)
                        metadataValues.put("value", entry.value)
                        database.insert("event_metadata", null, metadataValues)
                    }
                    result = eventId
                }
                return result
            }
        }
    }

    // Writes the whole remaining buffer as one key-frame sample stamped with the adjuster's latest
    // time. It needs init to have set second and third first.
    override fun consume(buffer : ParsableBuffer)
    {
        val adjuster = second as TimeAdjuster
        // The latest time is the last unadjusted time plus the offset, or the first sample time
        // when nothing has been adjusted yet. -9223372036854775807 (Long.MIN_VALUE + 1) marks an
        // unset time.
        val lastTimestampUs = synchronized(adjuster) {
            val lastUnadjusted = adjuster.lastUnadjustedUs
            if (lastUnadjusted != -9223372036854775807L) lastUnadjusted + adjuster.offsetUs else adjuster.firstSampleUs()
        }
        val offsetUs = synchronized(adjuster) {
            adjuster.offsetUs
        }
        // While either time is unset, the buffer is dropped, not queued.
        if (lastTimestampUs != -9223372036854775807L && offsetUs != -9223372036854775807L) {
            val format = first as TrackFormat
            // A changed offset rebuilds the format and sends it to the sink before the sample, so
            // the sink sees the new offset first.
            if (offsetUs != format.subsampleOffsetUs) {
                val builder = format.buildUpon()
                builder.subsampleOffsetUs = offsetUs
                val updated = TrackFormat(builder)
                first = updated
                (third as TrackSink).format(updated)
            }
            val sampleSize = buffer.bytesLeft()
            (third as TrackSink).sampleData(sampleSize, buffer)
            (third as TrackSink).sampleMetadata(lastTimestampUs, MediaCodec.BUFFER_FLAG_KEY_FRAME, sampleSize, 0, null)
        }
    }

    // Must run before consume. It stores the adjuster, draws a new track id, opens track type 5 on
    // output and sends the initial format to it.
    override fun init(adjuster : TimeAdjuster, output : ExtractorSink, idSource : TrackIdSource)
    {
        second = adjuster
        // generateNewId must come before checkInitialized and before trackId is read.
        idSource.generateNewId()
        idSource.checkInitialized()
        val track = output.track(idSource.trackId, 5)
        third = track
        track.format(first as TrackFormat)
    }

    // Ignores result and hands first's future and second's completer to FutureOps.propagate with
    // the direct executor.
    override fun onSuccess(result : Any?)
    {
        FutureOps.propagate(true, first as ListenableFuture<*>, second as CallbackToFutureAdapter.Completer<Any?>, ExecutorProvider.directExecutor())
    }

    // Like getKeys, but returns decoded values. Entries with a null value are left out, and each
    // value goes through PreferenceValues.decode with the MultiHandler in third.
    override fun getAll(allowList : List<String>?, options : PreferencesOptions) : Map<String, Any?>
    {
        val all = preferencesFor(options).all
        val map = HashMap<String, Any?>()
        for (entry in all.entries) {
            if (PreferenceValues.isAllowed(entry.key, entry.value, if (allowList != null) allowList.toSet() else null)) {
                val value = entry.value
                if (value != null) {
                    val key = entry.key
                    val decoded = PreferenceValues.decode(value, third as MultiHandler)
                    map[key] = decoded
                }
            }
        }
        return map
    }

    // Editor.apply updates memory at once and writes to disk in the background, so a read right
    // afterwards already sees the value.
    override fun setString(key : String, value : String, options : PreferencesOptions)
    {
        preferencesFor(options).edit().putString(key, value).apply()
    }

    // Reads the string setDouble wrote and turns it into a Double through PreferenceValues.decode.
    // The cast throws if decode returns another type, and an absent key gives null.
    override fun getDouble(key : String, options : PreferencesOptions) : Double?
    {
        val preferences = preferencesFor(options)
        if (preferences.contains(key)) {
            return PreferenceValues.decode(preferences.getString(key, ""), third as MultiHandler) as Double
        }
        return null
    }

    // Builds a new object on every call from the providers in the slots. Kind 4 makes a
    // BackendTask from context, store and scheduler; any other kind makes an EventRuntime with
    // fresh clocks.
    override fun get() : Any
    {
        when (kind)
        {
            4 ->
            {
                val context = (first as InstanceProvider).get() as Context
                val store = (second as InstanceProvider).get() as EventStore
                val scheduler = (third as SchedulerProvider).get() as WorkScheduler
                return BackendTask(context, store, scheduler, 26, false)
            }
            else ->
            {
                val eventClock = TimeSource(22)
                val uptimeClock = MultiHandler(21)
                val scheduler = (first as SchedulerFactory).get() as EventScheduler
                val uploader = (second as RecordBuilder).get() as EventUploader
                val initializer = (third as InitializerSource).get() as InitializerSource
                return EventRuntime(eventClock, uptimeClock, scheduler, uploader, initializer)
            }
        }
    }

    override fun setBool(key : String, value : Boolean, options : PreferencesOptions)
    {
        preferencesFor(options).edit().putBoolean(key, value).apply()
    }

    // Searches the sorted times with MediaUtil.ceilIndex and returns -1 when the index found is
    // past the last time.
    override fun nextEventTimeIndex(timeUs : Long) : Int
    {
        val times = third as LongArray
        val index = MediaUtil.ceilIndex(times, timeUs, false)
        if (index < times.size) {
            return index
        }
        return -1
    }

    // Dispatches location plugin calls by method name. Each branch either answers result or stores
    // it for a later permission, settings or location callback.
    override fun onMethodCall(call : PluginCall, result : CallResult)
    {
        // Without a LocationController in first, every call gets NO_ACTIVITY.
        val location = first as LocationController?
        if (location == null) {
            result.error("NO_ACTIVITY", "Location is not attached to an activity.", null)
            return
        }
        val playServicesAvailable = location.playServicesAvailable
        when (call.method)
        {
            "isBackgroundModeEnabled" ->
            {
                val service = second as FlutterLocationService?
                if (service != null) {
                    // Booleans are sent as 1 or 0.
                    result.success(if (service.isForeground) 1 else 0)
                    return
                }
                result.success(0)
                return
            }
            "enableBackgroundMode" ->
            {
                // requireBackgroundPermission defaults to true. With no service or no enable
                // argument, the call just answers 0.
                val enable = call.argument("enable") as Boolean?
                val requirePermissionArg = call.argument("requireBackgroundPermission") as Boolean?
                val requirePermission = requirePermissionArg ?: true
                val service = second as FlutterLocationService?
                if (service != null && enable != null) {
                    if (requirePermission) {
                        val sdk = Build.VERSION.SDK_INT
                        val granted: Boolean
                        // On API 29 and later, the background location permission is checked on
                        // the service's activity, and ActivityNotFoundException is thrown when
                        // there is none. Earlier versions use the controller's hasPermissions.
                        if (sdk >= Build.VERSION_CODES.Q) {
                            val activity = service.activity ?: throw ActivityNotFoundException()
                            granted = PermissionHelper.checkSelfPermission(activity, "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED
                        } else {
                            val controller = service.location
                            granted = controller?.hasPermissions() ?: false
                        }
                        if (!granted) {
                            if (enable) {
                                // result is kept on the service so the permission response for
                                // request code 641 can answer it.
                                service.result = result
                                if (sdk >= Build.VERSION_CODES.Q) {
                                    val activity = service.activity ?: throw ActivityNotFoundException()
                                    PermissionHelper.requestPermissions(activity,
                                            arrayOf("android.permission.ACCESS_FINE_LOCATION",
                                                    "android.permission.ACCESS_BACKGROUND_LOCATION"), 641)
                                    return
                                }
                                // Before API 29, the controller's own permission request answers
                                // result, so the service's stored copy is cleared.
                                val controller = service.location
                                if (controller != null) {
                                    controller.permissionResult = result
                                }
                                if (controller != null) {
                                    controller.requestPermissions()
                                }
                                service.result = null
                                return
                            }
                            // Without permission, a disable request stops foreground mode. When
                            // background mode was active, it also rebuilds the requests and
                            // restarts updates if an event sink exists.
                            Log.d("FlutterLocationService", "Stop service in foreground.")
                            service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
                            service.isForeground = false
                            val controller = service.location
                            if (controller != null && controller.backgroundModeActive) {
                                controller.backgroundModeActive = false
                                if (controller.backgroundInterval != null) {
                                    controller.refreshLocationRequest()
                                    controller.refreshSettingsRequest()
                                    if (controller.eventSink != null) {
                                        controller.startLocationUpdates()
                                    }
                                }
                            }
                            result.success(0)
                            return
                        }
                    }
                    // With permission, enabling reports 1 only if enableBackgroundMode succeeds.
                    if (enable) {
                        if (service.enableBackgroundMode()) {
                            result.success(1)
                            return
                        }
                        result.error("ENABLE_BACKGROUND_MODE_ERROR", "Failed to start the foreground service", null)
                        return
                    }
                    // Disabling repeats the stop sequence used in the no-permission branch.
                    Log.d("FlutterLocationService", "Stop service in foreground.")
                    service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
                    service.isForeground = false
                    val controller = service.location
                    if (controller != null && controller.backgroundModeActive) {
                        controller.backgroundModeActive = false
                        if (controller.backgroundInterval != null) {
                            controller.refreshLocationRequest()
                            controller.refreshSettingsRequest()
                            if (controller.eventSink != null) {
                                controller.startLocationUpdates()
                            }
                        }
                    }
                    result.success(0)
                    return
                }
                result.success(0)
                return
            }
            "getLocation" ->
            {
                // result is queued in pendingResults for a later answer. Permission is requested
                // first if it is missing.
                location.pendingResults.add(result)
                if (!location.hasPermissions()) {
                    location.requestPermissions()
                    return
                }
                location.startLocationUpdates()
                return
            }
            "getLastKnownLocation" ->
            {
                // Without the fused provider, the newest fix by time among gps, network and
                // passive wins, or null when none has one.
                if (!playServicesAvailable) {
                    try {
                        var best: Location? = null
                        for (provider in listOf("gps", "network", "passive")) {
                            val last = location.locationManager.getLastKnownLocation(provider)
                            // A later provider replaces best only when its fix is strictly newer.
                            if (last == null || best != null && last.time <= best.time) {
                                continue
                            }
                            best = last
                        }
                        result.success(if (best != null) location.toMap(best) else null)
                        return
                    } catch (e: SecurityException) {
                        result.error("PERMISSION_DENIED", e.message, null)
                        return
                    } catch (e: IllegalArgumentException) {
                        result.error("LAST_KNOWN_LOCATION_ERROR", e.message, null)
                        return
                    }
                }
                val client = location.fusedClient
                if (client == null) {
                    result.error("MISSING_ACTIVITY", "Location is not attached to an activity.", null)
                    return
                }
                try {
                    // The fused last-location read uses method key 2414. Success goes through
                    // ResultForwarder and failure through FailureForwarder, both on the main
                    // executor.
                    val builder = ApiCallBuilder.builder()
                    builder.call = MultiHandler.LAST_LOCATION_CALL
                    builder.methodKey = 2414
                    val task = client.doRead(0, builder.build())
                    val forwarder = ResultForwarder(3, result, location)
                    val listener = ListenerAdapter(19, forwarder)
                    val executor = TaskExecutors.MAIN
                    task.addOnSuccess(executor, listener)
                    task.addOnFailure(executor, FailureForwarder(result))
                    return
                } catch (e: SecurityException) {
                    result.error("PERMISSION_DENIED", e.message, null)
                    return
                }
            }
            "requestService" ->
            {
                val activity = location.activity
                // After reporting MISSING_ACTIVITY, the branch also throws
                // ActivityNotFoundException to the caller.
                if (activity == null) {
                    result.error("MISSING_ACTIVITY", "You should not requestService activation outside of an activity.", null)
                    throw ActivityNotFoundException()
                }
                try {
                    if (location.isServiceEnabled()) {
                        result.success(1)
                        return
                    }
                } catch (e: Exception) {
                    result.error("SERVICE_STATUS_ERROR", "Location service status couldn't be determined", null)
                    return
                }
                if (!playServicesAvailable) {
                    result.error("SERVICE_STATUS_DISABLED", "Failed to get location. Location services disabled", null)
                    return
                }
                // result is stored before the settings check so the resolution flow can answer it.
                // A null settingsRequest returns with it still stored.
                location.serviceResult = result
                val settingsRequest = location.settingsRequest ?: return
                val settingsClient = location.settingsClient
                if (settingsClient != null) {
                    val builder = ApiCallBuilder.builder()
                    builder.call = SettingsCall(8, settingsRequest)
                    builder.methodKey = 2426
                    val task = settingsClient.doRead(0, builder.build())
                    if (task != null) {
                        val handler = ResolutionHandler(4, activity, result)
                        // The handler's completion entry is queued on the task and tracked for the
                        // activity, then flushIfComplete is called on the task.
                        val entry = CompletionEntry(TaskExecutors.MAIN, handler)
                        task.listenerQueue.add(entry)
                        ActivityListenerTracker.of(activity).track(entry)
                        task.flushIfComplete()
                    }
                }
                return
            }
            "hasPermission" ->
            {
                result.success(location.permissionStatus())
                return
            }
            "changeNotificationOptions" ->
            {
                try {
                    // A missing channel name, title or icon name gets the default shown. The other
                    // options stay null, and onTapBringToFront defaults to false.
                    val channelNameArg = call.argument("channelName") as String?
                    val channelName = channelNameArg ?: "Location background service"
                    val titleArg = call.argument("title") as String?
                    val title = titleArg ?: "Location background service running"
                    val iconNameArg = call.argument("iconName") as String?
                    val iconName = iconNameArg ?: "navigation_empty_icon"
                    val imageName = call.argument("imageName") as String?
                    val iconBytes = call.argument("iconBytes") as ByteArray?
                    val imageBytes = call.argument("imageBytes") as ByteArray?
                    val subtitle = call.argument("subtitle") as String?
                    val description = call.argument("description") as String?
                    val onTapArg = call.argument("onTapBringToFront") as Boolean?
                    val onTapBringToFront = onTapArg ?: false
                    // Color.parseColor throws IllegalArgumentException for an unknown color
                    // string, and the catch reports it as CHANGE_NOTIFICATION_OPTIONS_ERROR.
                    val colorArg = call.argument("color") as String?
                    val color: Int? = if (colorArg != null) Color.parseColor(colorArg) else null
                    val notificationOptions = NotificationOptions(channelName, title, iconName, imageName, iconBytes, imageBytes,
                            subtitle, description, color, onTapBringToFront)
                    // Without a service, the call succeeds with null.
                    val service = second as FlutterLocationService?
                    result.success(if (service != null) service.changeNotificationOptions(notificationOptions) else null)
                    return
                } catch (e: Exception) {
                    result.error("CHANGE_NOTIFICATION_OPTIONS_ERROR",
                            "An unexpected error happened during notification options change:" + e.message, null)
                    return
                }
            }
            "serviceEnabled" ->
            {
                try {
                    result.success(if (location.isServiceEnabled()) 1 else 0)
                    return
                } catch (e: Exception) {
                    val message = "Location service status couldn't be determined: " + e.message
                    // The full stack trace goes into the error details.
                    val writer = StringWriter()
                    val printWriter = PrintWriter(writer)
                    e.printStackTrace(printWriter)
                    printWriter.flush()
                    val stackTrace = writer.toString()
                    result.error("SERVICE_STATUS_ERROR", message, stackTrace)
                    return
                }
            }
            "requestPermission" ->
            {
                // result is kept for the permission callback instead of being answered here.
                location.permissionResult = result
                location.requestPermissions()
                return
            }
            "changeSettings" ->
            {
                try {
                    val accuracyPriorities = location.accuracyPriorities
                    // accuracy, interval and distanceFilter are required. A missing one throws
                    // from !! and is reported as CHANGE_SETTINGS_ERROR.
                    val accuracy = call.argument("accuracy")!!
                    val priority = accuracyPriorities[accuracy] as Int?
                    val intervalArg = call.argument("interval")!!
                    val interval = (intervalArg as Number).toInt().toLong()
                    // The fastest interval is half the interval, rounded down: 1000 gives 500, and
                    // 1001 also gives 500.
                    val fastestInterval = interval / 2L
                    val distanceFilterArg = call.argument("distanceFilter")!!
                    val distanceFilter = (distanceFilterArg as Number).toDouble().toFloat()
                    val backgroundIntervalArg = call.argument("backgroundInterval") as Int?
                    val backgroundInterval: Long? = if (backgroundIntervalArg != null) backgroundIntervalArg.toLong() else null
                    // An accuracy with no entry in accuracyPriorities falls back to priority 100.
                    location.priority = priority ?: 100
                    location.interval = interval
                    location.fastestInterval = fastestInterval
                    location.distanceFilter = distanceFilter
                    location.backgroundInterval = backgroundInterval
                    // The old fused callback is removed before new callback and listener objects
                    // replace it. The requests are then rebuilt and updates restarted with the new
                    // values.
                    val callback = location.locationCallback
                    if (callback != null) {
                        val client = location.fusedClient
                        if (client != null) {
                            client.removeLocationUpdates(callback)
                        }
                    }
                    location.locationCallback = FusedLocationCallback(location)
                    location.locationListener = ManagerLocationListener(location)
                    location.refreshLocationRequest()
                    location.refreshSettingsRequest()
                    location.startLocationUpdates()
                    result.success(1)
                    return
                } catch (e: Exception) {
                    result.error("CHANGE_SETTINGS_ERROR",
                            "An unexpected error happened during location settings change:" + e.message, null)
                    return
                }
            }
            "isBackgroundPermissionGranted" ->
            {
                val granted: Int
                // Before API 29, any granted location permission counts. Later versions check the
                // background permission on the activity; without an activity, a stored
                // permissionResult gets MISSING_ACTIVITY before ActivityNotFoundException is
                // thrown.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    granted = if (location.hasPermissions()) 1 else 0
                } else {
                    val activity = location.activity
                    if (activity == null) {
                        val permissionResult = location.permissionResult
                        if (permissionResult != null) {
                            permissionResult.error("MISSING_ACTIVITY",
                                    "You should not checkPermissions activation outside of an activity.", null)
                        }
                        throw ActivityNotFoundException()
                    }
                    granted = if (PermissionHelper.checkSelfPermission(activity, "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED) 1 else 0
                }
                result.success(granted)
                return
            }
        }
        // Reached only for unknown method names, since every branch above returns or throws.
        result.notImplemented()
    }

    // A list is stored as one string: the fixed list prefix followed by the MultiHandler encoding
    // of values. getStringList decodes only this form.
    @Throws(IOException::class)
    override fun setStringList(key : String, values : List<String>, options : PreferencesOptions)
    {
        val encoded = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu" + (third as MultiHandler).encodeList(values)
        preferencesFor(options).edit().putString(key, encoded).apply()
    }

    // Collecting this flow collects first and passes each value through a TransformingCollector
    // built from second's step and third's state.
    override suspend fun collect(collector : FlowCollector<Any?>)
    {
        (first as Flow<Any?>).collect(TransformingCollector(collector, second as TransformStep, third as TransformState))
    }

    // Decodes only strings that start with the list prefix but not with the prefix followed by
    // "!". Those strings, any other string and an absent key all give null. Decoded items that are
    // not strings are dropped.
    override fun getStringList(key : String, options : PreferencesOptions) : ArrayList<String>?
    {
        val preferences = preferencesFor(options)
        if (preferences.contains(key)) {
            val string = preferences.getString(key, "")
            if (StringChecks.startsWith(string, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu", false)
                    && !StringChecks.startsWith(string, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu!", false)) {
                val decoded = PreferenceValues.decode(preferences.getString(key, ""), third as MultiHandler) as List<*>?
                if (decoded != null) {
                    val list = ArrayList<String>()
                    for (item in decoded) {
                        if (item is String) {
                            list.add(item)
                        }
                    }
                    return list
                }
            }
        }
        return null
    }

    // Matching keys are gathered first, then removed through one editor, so all removals land in a
    // single apply.
    override fun clear(allowList : List<String>?, options : PreferencesOptions)
    {
        val preferences = preferencesFor(options)
        val editor = preferences.edit()
        val all = preferences.all
        val keys = ArrayList<String>()
        for (key in all.keys) {
            if (PreferenceValues.isAllowed(key, all[key], if (allowList != null) allowList.toSet() else null)) {
                keys.add(key)
            }
        }
        for (key in keys) {
            editor.remove(key)
        }
        editor.apply()
    }

    // The "!" form is tested first because it also starts with the plain prefix. Only that form
    // returns the raw string, marked JSON_ENCODED; the plain prefix gives PLATFORM_ENCODED, any
    // other string UNEXPECTED_STRING, and an absent key null.
    override fun getStringListResult(key : String, options : PreferencesOptions) : StringListResult?
    {
        val preferences = preferencesFor(options)
        if (preferences.contains(key)) {
            val string = preferences.getString(key, "")
            if (StringChecks.startsWith(string, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu!", false)) {
                return StringListResult(string, StringListEncoding.JSON_ENCODED)
            }
            if (StringChecks.startsWith(string, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu", false)) {
                return StringListResult(null, StringListEncoding.PLATFORM_ENCODED)
            }
            return StringListResult(null, StringListEncoding.UNEXPECTED_STRING)
        }
        return null
    }

    // SharedPreferences.getString throws ClassCastException when the key holds a value that is not
    // a string.
    override fun getString(key : String, options : PreferencesOptions) : String?
    {
        val preferences = preferencesFor(options)
        if (preferences.contains(key)) {
            return preferences.getString(key, "")
        }
        return null
    }

    // Putting the type in the first map and removing it from the second means a type registered
    // here is held only in the first. Returns this for chaining.
    override fun registerEncoder(type : Class<*>, encoder : ObjectEncoder<*>) : EncoderRegistry
    {
        (first as HashMap<Class<*>, Any?>).put(type, encoder)
        (second as HashMap<Class<*>, Any?>).remove(type)
        return this
    }

    override fun setEncodedString(key : String, value : String, options : PreferencesOptions)
    {
        preferencesFor(options).edit().putString(key, value).apply()
    }

    // index must be at least 0 and below eventTimeCount(). The times are in ascending order.
    override fun eventTimeAt(index : Int) : Long
    {
        val times = third as LongArray
        ArgumentChecks.checkArgument(index >= 0)
        ArgumentChecks.checkArgument(index < times.size)
        return times[index]
    }

    // Kind 24 prints first, then the holder chain in braces: name=value pairs separated by ", ",
    // where a holder with no name prints its value alone, as in Box{width=3, [1, 2]}. Other kinds
    // use the default toString.
    override fun toString() : String
    {
        when (kind)
        {
            24 ->
            {
                val builder = StringBuilder(32)
                builder.append(first as String?)
                builder.append('{')
                var holder = (second as Dispatcher).third as Dispatcher?
                var separator = ""
                while (holder != null) {
                    val value = holder.second
                    builder.append(separator)
                    val name = holder.first as String?
                    if (name != null) {
                        builder.append(name)
                        builder.append('=')
                    }
                    // Arrays, primitive ones included, print their elements. Example: deepToString
                    // of a one-element wrapper gives "[[1, 2]]" for an IntArray of 1 and 2, and
                    // cutting the outer brackets leaves "[1, 2]".
                    if (value != null && value.javaClass.isArray) {
                        val text = Arrays.deepToString(arrayOf<Any?>(value))
                        builder.append(text, 1, text.length - 1)
                    } else {
                        builder.append(value)
                    }
                    holder = holder.third as Dispatcher?
                    separator = ", "
                }
                return builder.append('}').toString()
            }
            else -> return super.toString()
        }
    }

    override fun setLong(key : String, value : Long, options : PreferencesOptions)
    {
        preferencesFor(options).edit().putLong(key, value).apply()
    }

    // An absent key gives null. For a present key the default passed to getBoolean is not used,
    // and a non-boolean value makes getBoolean throw ClassCastException.
    override fun getBool(key : String, options : PreferencesOptions) : Boolean?
    {
        val preferences = preferencesFor(options)
        if (preferences.contains(key)) {
            return preferences.getBoolean(key, true)
        }
        return null
    }

    override fun getInt(key : String, options : PreferencesOptions) : Long?
    {
        val preferences = preferencesFor(options)
        if (preferences.contains(key)) {
            // Values may have been stored either as Long or as Int.
            val value: Long = try {
                preferences.getLong(key, 0L)
            } catch (e: ClassCastException) {
                preferences.getInt(key, 0).toLong()
            }
            return value
        }
        return null
    }

    // A cancellation sets an OperationCancelledException, whose message is third followed by "
    // cancelled.", and passes setException's result to Checks.checkState. Any other error
    // completes the completer with null, not with an exception.
    override fun onFailure(error : Throwable)
    {
        val completer = second as CallbackToFutureAdapter.Completer<Any?>
        if (error is CancellationException) {
            Checks.checkState(null, completer.setException(OperationCancelledException((third as String) + " cancelled.", error)))
            return
        }
        completer.set(null)
    }

    // A double is kept as a string: the fixed double prefix plus the value's Kotlin string form,
    // so 2.5 is stored as the prefix followed by "2.5". getDouble reads it back through
    // PreferenceValues.decode.
    override fun setDouble(key : String, value : Double, options : PreferencesOptions)
    {
        preferencesFor(options).edit().putString(key, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu" + value).apply()
    }

    // Fills a URL template: identifier 1 is the representation id, 2 the segment number, 3 the bandwidth, 4 the time.
    fun buildUrl(representationId : String, segmentNumber : Long, bandwidth : Int, time : Long) : String
    {
        // first holds one more fragment than there are identifiers. The loop appends fragment i,
        // then the value for identifier i formatted with formats[i], and finally the last
        // fragment. Example: fragments ["seg-", ".m4s"], identifiers [2] and formats ["%05d"] give
        // "seg-00042.m4s" for segment 42.
        val formats = third as ArrayList<String>
        val identifiers = second as ArrayList<Int>
        val builder = StringBuilder()
        var i = 0
        while (true) {
            val size = identifiers.size
            val fragments = first as ArrayList<String>
            if (i >= size) {
                return builder.append(fragments[identifiers.size]).toString()
            }
            builder.append(fragments[i])
            // The representation id is inserted as it is, with no format. An identifier outside 1
            // to 4 inserts nothing between its fragments.
            if (identifiers[i] == 1) {
                builder.append(representationId)
            } else if (identifiers[i] == 2) {
                // Locale.US keeps the digits ASCII whatever the device locale.
                builder.append(String.format(Locale.US, formats[i], segmentNumber))
            } else if (identifiers[i] == 3) {
                builder.append(String.format(Locale.US, formats[i], bandwidth))
            } else if (identifiers[i] == 4) {
                builder.append(String.format(Locale.US, formats[i], time))
            }
            i++
        }
    }
}
