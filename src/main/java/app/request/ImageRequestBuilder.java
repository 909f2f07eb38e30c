/*
 * Gathers optional image-request settings in nullable fields, then turns them into an
 * ImageRequest. build() fills each unset value from the ImageDefaults in defaults. Lifecycle, size
 * resolver and precision are filled from the default* fields first, and then from values taken
 * from the context. The request keeps the resolved values along with an Options object holding the
 * raw, possibly null, settings. The second constructor reads those raw settings back, so a request
 * rebuilt from another request resolves its defaults again instead of fixing them in place.
 */
package app.request;

import kotlinx.coroutines.CoroutineDispatcher;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.cache.Provider;
import app.collections.EmptyList;
import app.collections.MapUtils;
import app.common.ChecklistItem;
import app.decode.DecoderFactory;
import app.event.Listener;
import app.http.Headers;
import app.policy.MemoryCachePolicy;
import app.richcontent.NoteUtils2;
import ui.dimension.BaseResolver;
import app.size.DisplaySizeResolver;
import app.size.Precision;
import ui.dimension.Resolver;
import app.size.Scale;
import app.target.Target;
import app.util.Defaults;
import app.util.Utils;
import graphics.path.PathBuilder;

import java.util.LinkedHashMap;
import java.util.List;

public final class ImageRequestBuilder {
   public final Context context;
   /**
    * Supplies any setting left null; it is Defaults.INSTANCE for a new builder, or the source
    * request's defaults when copying.
    */
   public ImageDefaults defaults;
   public Object data;
   public Target target;
   public final Listener listener;
   public final Provider transitionFactory;
   public final String cacheKey;
   public final Bitmap.Config bitmapConfig;
   public ColorSpace colorSpace;
   public Scale scale;
   public final ChecklistItem eventListener;
   public final DecoderFactory decoderFactory;
   public final List transformations;
   public final MemoryCachePolicy memoryCachePolicy;
   public final PathBuilder headers;
   public final LinkedHashMap parameters;
   public final boolean allowHardware;
   public final Boolean premultipliedAlpha;
   public final Boolean allowInexactSize;
   public final boolean allowConversionToBitmap;
   public final Factory errorFactory;
   public final Factory fallbackFactory;
   public final Factory placeholderFactory;
   public final CoroutineDispatcher interceptorDispatcher;
   public final CoroutineDispatcher fetcherDispatcher;
   public final CoroutineDispatcher decoderDispatcher;
   public final CoroutineDispatcher transformationDispatcher;
   public final Tags tags;
   public final Provider errorDrawableProvider;
   public final Integer placeholderResId;
   public final Drawable placeholderDrawable;
   public final Integer errorResId;
   public final Drawable errorDrawable;
   public final Integer fallbackResId;
   public final Drawable fallbackDrawable;
   public final Lifecycle lifecycle;
   public Resolver sizeResolver;
   public Precision precision;
   /**
    * These second-level fallbacks are read only when the matching explicit field is null; the copy
    * constructor fills them only when the context is the same.
    */
   public Lifecycle defaultLifecycle;
   public Resolver defaultSizeResolver;
   public Precision defaultPrecision;

   public final ImageRequest build() {
      Object data = this.data;
      // A null data value becomes NoData.INSTANCE, so the request never holds null data.
      Object finalData = data == null ? NoData.INSTANCE : data;
      Target target = this.target;
      Bitmap.Config bitmapConfig = this.bitmapConfig;
      // An explicit value wins and null falls back to defaults; scale, memory cache policy,
      // factories and dispatchers below follow the same rule.
      if (bitmapConfig == null) {
         bitmapConfig = this.defaults.bitmapConfig;
      }

      // colorSpace has no default to fall back on, so an unset value reaches the request as null.
      ColorSpace colorSpace = this.colorSpace;

      Scale scale = this.scale;
      if (scale == null) {
         scale = this.defaults.scale;
      }

      MemoryCachePolicy memoryCachePolicy = this.memoryCachePolicy;
      if (memoryCachePolicy == null) {
         memoryCachePolicy = this.defaults.memoryCachePolicy;
      }

      Headers headers = null;
      PathBuilder _headers = this.headers;
      if (_headers != null) {
         headers = _headers.toHeaderArray();
      }

      Headers finalHeaders;
      // With no headers builder, the shared Utils.EMPTY_HEADERS is used instead of null.
      if (headers == null) {
         finalHeaders = Utils.EMPTY_HEADERS;
      } else {
         Bitmap.Config[] supportedConfigs = Utils.SUPPORTED_CONFIGS;
         finalHeaders = headers;
      }

      Parameters parameters = null;
      LinkedHashMap _parameters = this.parameters;
      if (_parameters != null) {
         parameters = new Parameters(NoteUtils2.immutableMap(_parameters));
      }

      // With no parameter map, the shared Parameters.EMPTY is used.
      Parameters finalParameters = parameters == null ? Parameters.EMPTY : parameters;
      Boolean premultipliedAlpha = this.premultipliedAlpha;
      // A null Boolean means unset: if premultipliedAlpha is null and the default is true the
      // result is true, while Boolean.FALSE gives false whatever the default.
      boolean finalPremultipliedAlpha = premultipliedAlpha != null ? premultipliedAlpha : this.defaults.premultipliedAlpha;
      Boolean allowInexactSize = this.allowInexactSize;
      boolean finalAllowInexactSize = allowInexactSize != null ? allowInexactSize : this.defaults.allowInexactSize;
      Factory errorFactory = this.errorFactory;
      Factory finalErrorFactory;
      if (errorFactory == null) {
         finalErrorFactory = this.defaults.errorFactory;
      } else {
         finalErrorFactory = errorFactory;
      }

      Factory fallbackFactory = this.fallbackFactory;
      Factory finalFallbackFactory;
      if (fallbackFactory == null) {
         finalFallbackFactory = this.defaults.fallbackFactory;
      } else {
         finalFallbackFactory = fallbackFactory;
      }

      Factory placeholderFactory = this.placeholderFactory;
      Factory finalPlaceholderFactory;
      if (placeholderFactory == null) {
         finalPlaceholderFactory = this.defaults.placeholderFactory;
      } else {
         finalPlaceholderFactory = placeholderFactory;
      }

      CoroutineDispatcher interceptorDispatcher = this.interceptorDispatcher;
      CoroutineDispatcher finalInterceptorDispatcher;
      if (interceptorDispatcher == null) {
         finalInterceptorDispatcher = this.defaults.interceptorDispatcher;
      } else {
         finalInterceptorDispatcher = interceptorDispatcher;
      }

      CoroutineDispatcher fetcherDispatcher = this.fetcherDispatcher;
      CoroutineDispatcher finalFetcherDispatcher;
      if (fetcherDispatcher == null) {
         finalFetcherDispatcher = this.defaults.fetcherDispatcher;
      } else {
         finalFetcherDispatcher = fetcherDispatcher;
      }

      CoroutineDispatcher decoderDispatcher = this.decoderDispatcher;
      CoroutineDispatcher finalDecoderDispatcher;
      if (decoderDispatcher == null) {
         finalDecoderDispatcher = this.defaults.decoderDispatcher;
      } else {
         finalDecoderDispatcher = decoderDispatcher;
      }

      CoroutineDispatcher transformationDispatcher = this.transformationDispatcher;
      CoroutineDispatcher finalTransformationDispatcher;
      if (transformationDispatcher == null) {
         finalTransformationDispatcher = this.defaults.transformationDispatcher;
      } else {
         finalTransformationDispatcher = transformationDispatcher;
      }

      // The lifecycle is chosen from three levels: the explicit value, then defaultLifecycle, then
      // a search through the context chain.
      Lifecycle finalLifecycle = this.lifecycle;
      if (finalLifecycle == null) {
         finalLifecycle = this.defaultLifecycle;
         if (finalLifecycle == null) {
            // Unwrap the context until a lifecycle owner is found, else use the global lifecycle
            Context current = this.context;
            // For example, an owner context inside one ContextWrapper takes two passes: the first
            // moves to the base context, and the second takes that owner's lifecycle. A null base
            // context is not an instance of either type, so it ends at the global lifecycle.
            while (true) {
               if (current instanceof LifecycleOwner) {
                  finalLifecycle = ((LifecycleOwner) current).getLifecycle();
               } else {
                  if (current instanceof ContextWrapper) {
                     current = ((ContextWrapper) current).getBaseContext();
                     continue;
                  }
                  finalLifecycle = null;
               }

               // This also covers an owner whose getLifecycle returned null.
               if (finalLifecycle == null) {
                  finalLifecycle = GlobalLifecycle.INSTANCE;
               }
               break;
            }
         }
      }

      Resolver finalSizeResolver = this.sizeResolver;
      if (finalSizeResolver == null) {
         finalSizeResolver = this.defaultSizeResolver;
         if (finalSizeResolver == null) {
            // The last fallback makes a new DisplaySizeResolver for the context on every build()
            // call.
            finalSizeResolver = new DisplaySizeResolver(this.context);
         }
      }

      // With no explicit or default precision, Precision.FIT is used.
      Precision finalPrecision = this.precision;
      if (finalPrecision == null) {
         finalPrecision = this.defaultPrecision;
         if (finalPrecision == null) {
            boolean isBaseResolver = this.sizeResolver instanceof BaseResolver;
            finalPrecision = Precision.FIT;
         }
      }

      Tags tags = this.tags;
      MetadataKeys finalTags = null;
      if (tags != null) {
         // Tags are turned into MetadataKeys only when a Tags object exists; otherwise
         // MetadataKeys.EMPTY is used below.
         finalTags = new MetadataKeys(NoteUtils2.immutableMap(tags.values));
      }

      if (finalTags == null) {
         finalTags = MetadataKeys.EMPTY;
      }

      // Options receives the builder's raw fields, not the resolved locals, so it records only
      // what was set explicitly (nulls included); the copy constructor reads these back.
      Options options = new Options(this.lifecycle, this.sizeResolver, this.precision, this.interceptorDispatcher, this.fetcherDispatcher, this.decoderDispatcher, this.transformationDispatcher, this.memoryCachePolicy, this.scale, this.bitmapConfig, this.premultipliedAlpha, this.allowInexactSize, this.errorFactory, this.fallbackFactory, this.placeholderFactory);
      // The request gets the resolved values, the raw Options and the defaults together; fields
      // that have no fallback, such as listener, cacheKey and the drawables, are passed as they
      // are.
      return new ImageRequest(this.context, finalData, target, this.listener, this.transitionFactory, this.cacheKey, bitmapConfig, colorSpace, scale, this.eventListener, this.decoderFactory, this.transformations, memoryCachePolicy, finalHeaders, finalParameters, this.allowHardware, finalPremultipliedAlpha, finalAllowInexactSize, this.allowConversionToBitmap, finalErrorFactory, finalFallbackFactory, finalPlaceholderFactory, finalInterceptorDispatcher, finalFetcherDispatcher, finalDecoderDispatcher, finalTransformationDispatcher, finalLifecycle, finalSizeResolver, finalPrecision, finalTags, this.errorDrawableProvider, this.placeholderResId, this.placeholderDrawable, this.errorResId, this.errorDrawable, this.fallbackResId, this.fallbackDrawable, options, this.defaults);
   }

   /**
    * A new builder leaves every optional setting null, except that transformations starts as
    * EmptyList.INSTANCE and allowHardware and allowConversionToBitmap start as true.
    */
   public ImageRequestBuilder(Context context) {
      this.context = context;
      this.defaults = Defaults.INSTANCE;
      this.data = null;
      this.target = null;
      this.listener = null;
      this.transitionFactory = null;
      this.cacheKey = null;
      this.bitmapConfig = null;
      // ColorSpace was added in API 26; on older versions the field keeps its default null.
      if (Build.VERSION.SDK_INT >= 26) {
         this.colorSpace = null;
      }

      this.scale = null;
      this.eventListener = null;
      this.decoderFactory = null;
      this.transformations = EmptyList.INSTANCE;
      this.memoryCachePolicy = null;
      this.headers = null;
      this.parameters = null;
      this.allowHardware = true;
      this.premultipliedAlpha = null;
      this.allowInexactSize = null;
      this.allowConversionToBitmap = true;
      this.errorFactory = null;
      this.fallbackFactory = null;
      this.placeholderFactory = null;
      this.interceptorDispatcher = null;
      this.fetcherDispatcher = null;
      this.decoderDispatcher = null;
      this.transformationDispatcher = null;
      this.tags = null;
      this.errorDrawableProvider = null;
      this.placeholderResId = null;
      this.placeholderDrawable = null;
      this.errorResId = null;
      this.errorDrawable = null;
      this.fallbackResId = null;
      this.fallbackDrawable = null;
      this.lifecycle = null;
      this.sizeResolver = null;
      this.precision = null;
      this.defaultLifecycle = null;
      this.defaultSizeResolver = null;
      this.defaultPrecision = null;
   }

   /**
    * Settings that have defaults are read from request.options rather than from the request's
    * resolved fields. A value that came from defaults therefore stays unset and is resolved again
    * in build().
    */
   public ImageRequestBuilder(ImageRequest request, Context context) {
      this.context = context;
      this.defaults = request.defaults;
      this.data = request.data;
      this.target = request.target;
      this.listener = request.listener;
      this.transitionFactory = request.transitionFactory;
      this.cacheKey = request.cacheKey;
      Options options = request.options;
      this.bitmapConfig = options.bitmapConfig;
      if (Build.VERSION.SDK_INT >= 26) {
         this.colorSpace = request.colorSpace;
      }

      this.scale = options.scale;
      this.eventListener = request.eventListener;
      this.decoderFactory = request.decoderFactory;
      this.transformations = request.transformations;
      this.memoryCachePolicy = options.memoryCachePolicy;
      // Headers are turned back into a builder and parameters into a LinkedHashMap, the same forms
      // that build() converts.
      this.headers = request.headers.newBuilder();
      this.parameters = MapUtils.toLinkedHashMap(request.parameters.map);
      this.allowHardware = request.allowHardware;
      this.premultipliedAlpha = options.premultipliedAlpha;
      this.allowInexactSize = options.allowInexactSize;
      this.allowConversionToBitmap = request.allowConversionToBitmap;
      this.errorFactory = options.errorFactory;
      this.fallbackFactory = options.fallbackFactory;
      this.placeholderFactory = options.placeholderFactory;
      this.interceptorDispatcher = options.interceptorDispatcher;
      this.fetcherDispatcher = options.fetcherDispatcher;
      this.decoderDispatcher = options.decoderDispatcher;
      this.transformationDispatcher = options.transformationDispatcher;
      // Tags are wrapped in a new Tags object built from the request's tags.
      this.tags = new Tags(request.tags);
      this.errorDrawableProvider = request.errorDrawableProvider;
      this.placeholderResId = request.placeholderResId;
      this.placeholderDrawable = request.placeholderDrawable;
      this.errorResId = request.errorResId;
      this.errorDrawable = request.errorDrawable;
      this.fallbackResId = request.fallbackResId;
      this.fallbackDrawable = request.fallbackDrawable;
      this.lifecycle = options.lifecycle;
      this.sizeResolver = options.sizeResolver;
      this.precision = options.precision;
      // Resolved defaults only carry over when the request was built for the same context
      if (request.context == context) {
         this.defaultLifecycle = request.defaultLifecycle;
         this.defaultSizeResolver = request.defaultSizeResolver;
         this.defaultPrecision = request.defaultPrecision;
      } else {
         // Clearing these makes build() take the lifecycle and size resolver from the new context,
         // instead of reusing ones resolved for the old context.
         this.defaultLifecycle = null;
         this.defaultSizeResolver = null;
         this.defaultPrecision = null;
      }

   }
}
