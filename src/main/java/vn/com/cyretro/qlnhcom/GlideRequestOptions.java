/*
 * Subclasses Glide's RequestOptions so that each chained option setter returns GlideRequestOptions
 * instead of the base type, and callers can keep building one options object under the narrower
 * type. Every override calls the same method on super with unchanged arguments and casts the
 * result. The class adds no fields or behaviour of its own, and all option state lives in the base
 * class. Setter calls must come before lock, and autoClone makes later setters work on copies;
 * both follow the rules of Glide's base class.
 */
package vn.com.cyretro.qlnhcom;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Declared final, so no further subtype can sit behind these casts. The casts hold because Glide's
 * base setters return either this object or a clone of it, and Object.clone keeps the
 * GlideRequestOptions runtime class.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
    return (GlideRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.optionalCenterInside();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions optionalCircleCrop() {
    return (GlideRequestOptions) super.optionalCircleCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.optionalFitCenter();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.optionalTransform(transformation);
  }

  @Override
  @CheckResult
  @NonNull
  public <Y> GlideRequestOptions optionalTransform(@NonNull Class<Y> resourceClass,
      @NonNull Transformation<Y> transformation) {
    return (GlideRequestOptions) super.optionalTransform(resourceClass, transformation);
  }

  /**
   * The single-argument form uses one size for both dimensions, so override(200) behaves like
   * override(200, 200).
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions override(int width) {
    return (GlideRequestOptions) super.override(width);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions override(int width, int height) {
    return (GlideRequestOptions) super.override(width, height);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions placeholder(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.placeholder(resourceId);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions placeholder(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.placeholder(drawable);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions priority(@NonNull Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  /**
   * The generic Y ties the value to the option's declared type, so passing a value of the wrong
   * type fails at compile time rather than when the option is read.
   */
  @Override
  @CheckResult
  @NonNull
  public <Y> GlideRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
    return (GlideRequestOptions) super.set(option, value);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions signature(@NonNull Key signature) {
    return (GlideRequestOptions) super.signature(signature);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions sizeMultiplier(@FloatRange float sizeMultiplier) {
    return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
    return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions theme(@Nullable Resources.Theme theme) {
    return (GlideRequestOptions) super.theme(theme);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions timeout(@IntRange int timeout) {
    return (GlideRequestOptions) super.timeout(timeout);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.transform(transformation);
  }

  /**
   * The class-keyed form registers the transformation for resourceClass only, and Y makes the
   * compiler check that the transformation accepts that resource type.
   */
  @Override
  @CheckResult
  @NonNull
  public <Y> GlideRequestOptions transform(@NonNull Class<Y> resourceClass,
      @NonNull Transformation<Y> transformation) {
    return (GlideRequestOptions) super.transform(resourceClass, transformation);
  }

  @SafeVarargs
  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
    return (GlideRequestOptions) super.transform(transformations);
  }

  /**
   * Deprecated pass-through with the same varargs handling as the transform overload above; it
   * adds nothing beyond the base method.
   */
  @SafeVarargs
  @Override
  @Deprecated
  @CheckResult
  @NonNull
  public final GlideRequestOptions transforms(
      @NonNull Transformation<Bitmap>... transformations) {
    return (GlideRequestOptions) super.transforms(transformations);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions useAnimationPool(boolean useAnimationPool) {
    return (GlideRequestOptions) super.useAnimationPool(useAnimationPool);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  /**
   * Copies the options set on o into this object and returns the result as GlideRequestOptions; o
   * may be any BaseRequestOptions subtype, including a plain RequestOptions.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> o) {
    return (GlideRequestOptions) super.apply(o);
  }

  @Override
  @NonNull
  public GlideRequestOptions autoClone() {
    return (GlideRequestOptions) super.autoClone();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.centerCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions centerInside() {
    return (GlideRequestOptions) super.centerInside();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions circleCrop() {
    return (GlideRequestOptions) super.circleCrop();
  }

  @Override
  @CheckResult
  public GlideRequestOptions clone() {
    return (GlideRequestOptions) super.clone();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
    return (GlideRequestOptions) super.decode(resourceClass);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions disallowHardwareConfig() {
    return (GlideRequestOptions) super.disallowHardwareConfig();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions dontAnimate() {
    return (GlideRequestOptions) super.dontAnimate();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions dontTransform() {
    return (GlideRequestOptions) super.dontTransform();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
    return (GlideRequestOptions) super.downsample(strategy);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
    return (GlideRequestOptions) super.encodeFormat(format);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions encodeQuality(@IntRange int quality) {
    return (GlideRequestOptions) super.encodeQuality(quality);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions error(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.error(resourceId);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions error(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.error(drawable);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions fallback(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.fallback(resourceId);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions fallback(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.fallback(drawable);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.fitCenter();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions format(@NonNull DecodeFormat format) {
    return (GlideRequestOptions) super.format(format);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions frame(@IntRange long frameTimeMicros) {
    return (GlideRequestOptions) super.frame(frameTimeMicros);
  }

  @Override
  @NonNull
  public GlideRequestOptions lock() {
    return (GlideRequestOptions) super.lock();
  }
}
