/*
 * Hosts an AMap map fragment and gives subclasses helpers for drawing mark layers, a red track
 * polyline with start and end flags, and for moving the camera. initMap must run before any other
 * helper, because most of them use aMap without a null check, and initMap also registers the
 * activity as the map's location source. Location follows the LocationSource contract: activate
 * starts updates, deactivate stops them, and each fix arrives in onLocationChanged, which updates
 * myPos. Every camera move ends in changeCamera(CameraUpdate, callback), which either animates or
 * jumps depending on the animated flag. showBaiDduNavi posts the current position and a
 * destination under the request name coordinateChange, and uiSuccess passes the returned pair to
 * an external navigation app through an intent.
 */
package com.tordalia.app.ui.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CoordinateBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the map's location source and the listener for the location manager, so fixes flow
 * from the manager through this class to the map.
 */
public class BaseAMapActivity extends BaseActivtiy implements LocationSource, AMapLocationListener, AMap.OnMapLoadedListener {

   /**
    * Set only by initMap; stays null until then.
    */
   private AMap aMap;

   /**
    * One-shot flag: when true, the next fix centres the camera on the user and then clears the
    * flag.
    */
   private boolean initMyPos;

   /**
    * Listener supplied by the map in activate and cleared in deactivate; fixes are forwarded to it
    * only while it is set.
    */
   private LocationSource.OnLocationChangedListener mListener;

   /**
    * Null after deactivate, which showBaiDduNavi treats as having no usable position.
    */
   private LocationManagerProxy mAMapLocationManager;

   /**
    * Refers only to the polyline added most recently; addPath and clearPath act on that one.
    */
   private Polyline path;

   /**
    * Each is removed before a replacement is added, so at most one start and one end marker is
    * held here.
    */
   private Marker pathStart, pathEnd;

   /**
    * Last fix received, or null before the first one.
    */
   private LatLng myPos;

   /**
    * Chooses between a 1000 ms animation and an instant move in changeCamera.
    */
   private boolean animated;

   protected void initMap() {
      if (aMap == null) {
         // Requires a SupportMapFragment with id mapFragment in the layout; the map is fetched
         // only on the first call and reused afterwards.
         aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
      }

      mAMapLocationManager = LocationManagerProxy.getInstance(this);

      aMap.setLocationSource(this);// 设置定位监听
      aMap.getUiSettings().setZoomControlsEnabled(false);// 设置缩放按钮是否显示
      aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
      aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
   }

   public boolean isInitMyPos() {
      return initMyPos;
   }


   public void setInitMyPos(boolean initMyPos) {
      this.initMyPos = initMyPos;
   }


   public boolean isAnimated() {
      return animated;
   }


   public void setAnimated(boolean animated) {
      this.animated = animated;
   }

   protected AMap getAMap() {
      return aMap;
   }

   protected LatLng getMyPos() {
      return myPos;
   }

   public void setTrafficEnabled(boolean isEnable) {
      aMap.setTrafficEnabled(isEnable);
   }

   @Override
   public void onLocationChanged(Location location) {
   }

   @Override
   public void onStatusChanged(String provider, int status, Bundle extras) {
   }

   @Override
   public void onProviderEnabled(String provider) {
   }

   @Override
   public void onProviderDisabled(String provider) {
   }

   @Override
   public void onLocationChanged(AMapLocation aLoc) {
      if (mListener != null) {
         mListener.onLocationChanged(aLoc);// 显示系统小蓝点
      }

      // Stored on every fix, even when no map listener is attached, so changeCameraToMyPosition
      // and navigation can use it.
      myPos = new LatLng(aLoc.getLatitude(), aLoc.getLongitude());
      if (initMyPos) {
         // Uses the application-wide zoom rather than the current one, and only once, because
         // initMyPos is cleared right after.
         CameraPosition cp = new CameraPosition.Builder().target(myPos).zoom(MyApplication.MAPZOOM).tilt(0).build();
         changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
         initMyPos = false;
      }

   }

   public void changeCameraToMyPosition() {
      if (myPos != null) {
         // Keeps the user's current zoom and resets tilt to 0 while recentring.
         float zoom = aMap.getCameraPosition().zoom;
         CameraPosition cp = new CameraPosition.Builder().target(myPos).zoom(zoom).tilt(0).build();
         changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
      }
   }

   public void adjustMapBy(MarkLayer markLayer) {
      final LatLngBounds.Builder builder = LatLngBounds.builder();
      boolean needAdjust = false;

      // Bounds grow to cover every mark and every path point; if both are empty, needAdjust stays
      // false and the camera is left alone.
      if (!markLayer.getMap().isEmpty()) {
         for (Mark mark : markLayer.getMap().values()) {
            builder.include(new LatLng(mark.getLat(), mark.getLng()));
         }
         needAdjust = true;
      }

      for (MarkLayer.PathPoint pathPoint : markLayer.getPathLayer()) {
         builder.include(new LatLng(pathPoint.getLat(), pathPoint.getLng()));
         needAdjust = true;
      }

      if (needAdjust) {
         // Runs on the UI thread 200 ms later and fits the bounds with 5 pixels of padding.
         getWindow().getDecorView().postDelayed(new Runnable() {

            @Override
            public void run() {
               changeCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 5), null);

            }
         }, 200);

      }
   }

   /**
    * 激活定位
    */
   @Override
   public void activate(LocationSource.OnLocationChangedListener listener) {
      mListener = listener;
      // Recreates the manager because deactivate nulls it, for example after onPause.
      if (mAMapLocationManager == null)
         mAMapLocationManager = LocationManagerProxy.getInstance(this);
      // 第一个参数是定位provider，第二个参数时间最短是5000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
      mAMapLocationManager.requestLocationUpdates("lbs", 5000, 10, this);

   }

   @Override
   protected void onResume() {
      super.onResume();
      // Restores only the manager instance; updates are requested again only when activate is
      // called.
      if (mAMapLocationManager == null)
         mAMapLocationManager = LocationManagerProxy.getInstance(this);
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Stops updates and destroys the manager while the activity is not in the foreground.
      deactivate();
   }

   /**
    * 停止定位
    */
   @Override
   public void deactivate() {
      mListener = null;
      // The null check lets deactivate run twice, from onPause and then onDestroy; the second call
      // only clears the listener.
      if (mAMapLocationManager != null) {
         mAMapLocationManager.removeUpdates(this);
         mAMapLocationManager.destory();
      }
      mAMapLocationManager = null;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      deactivate();
   }

   protected void printMarkLayer(MarkLayer markLayer) {
      for (String name : markLayer.getMap().keySet()) {
         Mark mark = markLayer.getMap().get(name);
         LatLng latLng = new LatLng(mark.getLat(), mark.getLng());
         // A bitmap can report a null config, so ARGB_8888 is used as a fallback for the copy.
         Bitmap.Config config = mark.getIcon().getConfig();
         if (config == null) {
            config = Bitmap.Config.ARGB_8888;
         }
         // The marker title is the layer key, which getPOIFromLayer later uses to find the mark
         // again; the marker is stored in the mark so the clear and visibility helpers can reach
         // it.
         Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(name).icon(BitmapDescriptorFactory.fromBitmap(mark.getIcon().copy(config, mark.getIcon().isMutable()))));
         mark.setHolder(marker);
      }

      if (!markLayer.getPathLayer().isEmpty()) {
         PolylineOptions options = new PolylineOptions();
         options.color(Color.RED);
         LatLng lastLatLng = null;
         for (MarkLayer.PathPoint pathPoint : markLayer.getPathLayer()) {
            LatLng curLatLng = new LatLng(pathPoint.getLat(), pathPoint.getLng());
            // Each point is compared with the previous raw point, not the last one kept. For
            // example, with B 3 m from A and C 4 m from B, both B and C are dropped even though C
            // is 7 m from A.
            if (lastLatLng == null || AMapUtils.calculateLineDistance(lastLatLng, curLatLng) > 5.0f) {
               options.add(curLatLng);
            }
            lastLatLng = curLatLng;
         }
         path = aMap.addPolyline(options);
         // Start and end flags use the first and last raw points, so they can sit off a polyline
         // whose points were filtered out.
         MarkLayer.PathPoint startPoint = markLayer.getPathLayer().get(0), endPoint = markLayer.getPathLayer().get(markLayer.getPathLayer().size() - 1);
         // When a flag is hidden, any earlier flag marker stays where it was.
         if (!markLayer.isHiddenStartFlag()) {
            if (pathStart != null)
               pathStart.remove();
            pathStart = aMap.addMarker(new MarkerOptions().position(new LatLng(startPoint.getLat(), startPoint.getLng())).title("start").icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getStartTime(), markLayer.getStartBitmap()))));
         }
         if (!markLayer.isHiddenEndFlag()) {
            if (pathEnd != null)
               pathEnd.remove();
            pathEnd = aMap.addMarker(new MarkerOptions().position(new LatLng(endPoint.getLat(), endPoint.getLng())).title("end").icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getEndTime(), markLayer.getEndBitmap()))));
         }
      }
   }

   // 显示海量兴趣点
   protected void addPoi(MarkLayer markLayer) {
      // Adds one marker per mark, titled by its key and holding a copy of its icon; path and flags
      // are untouched.
      for (String name : markLayer.getMap().keySet()) {
         Mark mark = markLayer.getMap().get(name);
         LatLng latLng = new LatLng(mark.getLat(), mark.getLng());

         Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(name).icon(BitmapDescriptorFactory.fromBitmap(mark.getIcon().copy(mark.getIcon().getConfig(), mark.getIcon().isMutable()))));
         mark.setHolder(marker);
      }
   }

   // 带时间显示兴趣点
   protected void addTimePoi(MarkLayer markLayer) {
      for (String name : markLayer.getMap().keySet()) {
         Mark mark = markLayer.getMap().get(name);
         LatLng latLng = new LatLng(mark.getLat(), mark.getLng());

         // Each icon is rendered by getMark from the mark's time text and icon resource.
         Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(name).icon(BitmapDescriptorFactory.fromBitmap(getMark(mark.getTime(), mark.getIconRecouse()))));
         mark.setHolder(marker);
      }
   }

   protected void printPath(MarkLayer markLayer) {
      if (!markLayer.getPathLayer().isEmpty()) {
         PolylineOptions options = new PolylineOptions();
         options.color(Color.RED);
         // Unlike printMarkLayer, every point is added without distance filtering.
         for (MarkLayer.PathPoint pathPoint : markLayer.getPathLayer()) {
            options.add(new LatLng(pathPoint.getLat(), pathPoint.getLng()));
         }
         Log.i(TAG, "printPath : " + markLayer.getPathLayer().size());
         // Each call adds a new polyline; the field then refers to that one only.
         path = aMap.addPolyline(options);
         MarkLayer.PathPoint startPoint = markLayer.getPathLayer().get(0), endPoint = markLayer.getPathLayer().get(markLayer.getPathLayer().size() - 1);
         if (!markLayer.isHiddenStartFlag()) {
            if (pathStart != null)
               pathStart.remove();
            pathStart = aMap.addMarker(new MarkerOptions().position(new LatLng(startPoint.getLat(), startPoint.getLng())).title("start").icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getStartTime(), markLayer.getStartBitmap()))));
         }
         if (!markLayer.isHiddenEndFlag()) {
            if (pathEnd != null)
               pathEnd.remove();
            pathEnd = aMap.addMarker(new MarkerOptions().position(new LatLng(endPoint.getLat(), endPoint.getLng())).title("end").icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getEndTime(), markLayer.getEndBitmap()))));
         }
      }
   }

   // 更新开始，结束点 无轨迹
   protected void printStartEndPoint(MarkLayer markLayer) {
      // Only refreshes the flags from the first and last path points; no polyline is drawn.
      if (!markLayer.getPathLayer().isEmpty()) {
         MarkLayer.PathPoint startPoint = markLayer.getPathLayer().get(0), endPoint = markLayer.getPathLayer().get(markLayer.getPathLayer().size() - 1);
         if (!markLayer.isHiddenStartFlag()) {
            if (pathStart != null)
               pathStart.remove();
            pathStart = aMap.addMarker(new MarkerOptions().position(new LatLng(startPoint.getLat(), startPoint.getLng())).title("start").icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getStartTime(), markLayer.getStartBitmap()))));
         }
         if (!markLayer.isHiddenEndFlag()) {
            if (pathEnd != null)
               pathEnd.remove();
            pathEnd = aMap.addMarker(new MarkerOptions().position(new LatLng(endPoint.getLat(), endPoint.getLng())).title("end").icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getEndTime(), markLayer.getEndBitmap()))));
         }
      }
   }
   // 只画轨迹，不画起点和终点
   protected void printPathOnly(MarkLayer markLayer) {
      // Same polyline as printPath but leaves pathStart and pathEnd untouched.
      if (!markLayer.getPathLayer().isEmpty()) {
         PolylineOptions options = new PolylineOptions();
         options.color(Color.RED);
         for (MarkLayer.PathPoint pathPoint : markLayer.getPathLayer()) {
            options.add(new LatLng(pathPoint.getLat(), pathPoint.getLng()));
         }
         Log.i(TAG, "printPath : " + markLayer.getPathLayer().size());
         path = aMap.addPolyline(options);
      }
   }

   // 判断是否有path
   protected boolean isPathInited() {
      return path != null;
   }

   // 清除轨迹
   protected void clearPath() {
      // Setting path to null makes isPathInited false and makes addPath refuse points until a new
      // polyline is drawn.
      if (path != null) {
         path.remove();
         path = null;
      }
   }

   // 添加轨迹点
   protected boolean addPath(MarkLayer.PathPoint pathPoint) {
      // Returns false until a polyline has been drawn by printPath, printPathOnly or printMarkLayer,
      // and again after clearPath.
      if (path == null) {
         return false;
      }
      LatLng latLng = new LatLng(pathPoint.getLat(), pathPoint.getLng());
      Log.i(TAG, "addPath : " + latLng);
      // getPoints() returns a copy, so the extended list is set back on the polyline.
      List<LatLng> points = path.getPoints();
      points.add(latLng);
      path.setPoints(points);
      return true;
   }

   protected Mark getPOIFromLayer(MarkLayer layer, Marker marker) {

      // Matches on the marker title, so the start and end flags look up the keys "start" and
      // "end".
      return layer.getPoi(marker.getTitle());
   }

   // 清除兴趣点
   protected void clear(MarkLayer markLayer) {
      // Expects every mark to hold a Marker from printMarkLayer, addPoi or addTimePoi; the markers
      // are removed from the map and then the layer itself is emptied.
      for (Mark mark : markLayer.getMap().values()) {
         Marker marker = (Marker) mark.getHolder();
         marker.remove();
      }
      markLayer.clear();
   }

   protected void setVisible(MarkLayer markLayer, boolean isVisible) {
      // Hides or shows the markers without removing them, so they keep their holders.
      for (Mark mark : markLayer.getMap().values()) {
         Marker marker = (Marker) mark.getHolder();
         marker.setVisible(isVisible);
      }
   }

   // 清除兴趣点
   protected void clearMarkLayer(MarkLayer markLayer) {
      // Removes the markers but keeps the marks in the layer with null holders, so they can be
      // drawn again; clearPoi does the same.
      for (Mark mark : markLayer.getMap().values()) {
         Marker marker = (Marker) mark.getHolder();
         marker.remove();
         mark.setHolder(null);
      }
   }

   protected void clearPoi(MarkLayer markLayer) {
      for (Mark mark : markLayer.getMap().values()) {
         Marker marker = (Marker) mark.getHolder();
         marker.remove();
         mark.setHolder(null);
      }
   }

   // 标题图片
   public Bitmap getMark(String title, int bitmapResId) {
      // Inflates the marker layout, fills its title text and icon, and renders it to a bitmap for
      // use as a marker icon.
      View markerView = this.getLayoutInflater().inflate(R.layout.amap_marker, null);
      TextView titleTV = (TextView) markerView.findViewById(R.id.title);
      ImageView iconImage = (ImageView) markerView.findViewById(R.id.icon);
      titleTV.setText(title);
      iconImage.setImageResource(bitmapResId);
      return getViewBitmap(markerView);
   }

   // 将View转化为Bitmap
   private static Bitmap getViewBitmap(View addViewContent) {
      // UNSPECIFIED specs with size 0 let the view measure to its natural content size before it
      // is laid out at the origin.
      int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      addViewContent.measure(width, height);
      addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight());
      addViewContent.buildDrawingCache();
      // Returns the view's drawing cache bitmap, built from the measured size above.
      return addViewContent.getDrawingCache();
   }

   protected void changeCamera(double lat, double lng) {
      changeCamera(lat, lng, null);
   }

   protected void changeCamera(double lat, double lng, AMap.CancelableCallback callback) {
      // Zoom is read when this method is called, not when the delayed move runs.
      float zoom = aMap.getCameraPosition().zoom;
      final CameraPosition cp = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(zoom).tilt(0).build();
      // The move runs 200 ms later on the UI thread; the callback is captured for that delayed
      // call.
      getWindow().getDecorView().postDelayed(new Runnable() {

         @Override
         public void run() {
            changeCamera(CameraUpdateFactory.newCameraPosition(cp), callback);

         }
      }, 200);
   }

   protected void changeCamera(double lat, double lng, float zoom) {
      changeCamera(lat, lng, zoom, null);
   }

   protected void changeCamera(double lat, double lng, float zoom, AMap.CancelableCallback callback) {
      // Same as the overload above, but with the given zoom instead of the current one.
      final CameraPosition cp = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(zoom).tilt(0).build();
      getWindow().getDecorView().postDelayed(new Runnable() {

         @Override
         public void run() {
            changeCamera(CameraUpdateFactory.newCameraPosition(cp), callback);

         }
      }, 200);
   }

   protected void changeCamera(final CameraUpdate update, final AMap.CancelableCallback callback) {
      // The callback is passed only to animateCamera; with animated false it is never invoked.
      if (animated) {
         aMap.animateCamera(update, 1000L, callback);
      } else {
         aMap.moveCamera(update);
      }
   }

   @Override
   public void onMapLoaded() {

   }

   @Override
   public void uiSuccess(OFNetMessage msg) {
      super.uiSuccess(msg);
      // Only replies to the coordinateChange request are handled here; everything else is left to
      // the base class.
      if ("coordinateChange".equals(msg.threadName)) {
         CoordinateBean coordinate = (CoordinateBean) msg.responsebean;
         // The reply's first location is used as origin and its second as destination, in the
         // order showBaiDduNavi added them.
         IntentBaiDuNavi(coordinate.getLoc(0).latitude, coordinate.getLoc(0).longitude, coordinate.getLoc(1).latitude, coordinate.getLoc(1).longitude);
      }

   }

   public void showBaiDduNavi(final double deslat, final double deslng) {
      OFAlertDialog dialog = new OFAlertDialog(this);
      dialog.setTitles(R.string.remind);
      dialog.setMessage(R.string.is_use_baidunagi);
      dialog.setPositiveButtonListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            String params = null;
            // Both a live location manager and a known position are needed; otherwise the same
            // toast is shown in either case.
            if (mAMapLocationManager != null) {
               if (myPos != null) {
                  List<CoordinateBean.Loc> posList = new ArrayList<CoordinateBean.Loc>();
                  posList.add(new CoordinateBean.Loc(myPos.latitude, myPos.longitude));
                  posList.add(new CoordinateBean.Loc(deslat, deslng));
                  // The reply arrives asynchronously in uiSuccess under the thread name
                  // coordinateChange.
                  params = PackagePostData.coordinateChange("google", "baidu", posList);
                  netPost("coordinateChange", params, CoordinateBean.class);
               } else {
                  Toast.makeText(getBaseContext(), R.string.get_myposition_false, Toast.LENGTH_SHORT).show();
               }
            } else {
               Toast.makeText(getBaseContext(), R.string.get_myposition_false, Toast.LENGTH_SHORT).show();
            }
         }
      });
      dialog.show();

   }

   private void IntentBaiDuNavi(double orglat, double orglng, double deslat, double deslng) {
      try {
         // Builds an intent URI that asks the external map app for a driving route from origin to
         // destination.
         Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:" + orglat + "," + orglng + "|name:我的位置" + "&destination=latlng:" + deslat + "," + deslng + "|name:车的位置&" +
                  "&mode=driving#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
         startActivity(intent); // 启动调用
      } catch (Exception e) {
         // Any failure in parsing or starting the intent leads here: a toast is shown and the
         // fixed web address is opened with ACTION_VIEW instead.
         Toast.makeText(this, R.string.install_baiduapk, Toast.LENGTH_LONG).show();

         Intent intent = new Intent();
         intent.setAction(Intent.ACTION_VIEW);
         Uri content_url = Uri.parse("http://as.baidu.com/a/item?docid=2947238&f=web_alad_6");
         intent.setData(content_url);
         startActivity(intent);
         e.printStackTrace();
      }
   }

}
