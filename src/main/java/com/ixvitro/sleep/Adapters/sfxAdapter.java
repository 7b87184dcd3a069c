/*
 * Shows sound effects as a list of rows, using a highlighted layout for each item the app reports
 * as selected and a plain layout for the rest. getItemViewType asks the shared App.app instance
 * about selection: it checks the custom-mix set or the current sound effect set, depending on
 * forCustom. onCreateViewHolder then inflates the layout that matches that type. onBindViewHolder
 * fills in a display title and an icon, and sets a click handler. The handler passes the item to
 * the ItemClicked callback and rebinds the row a moment later, so the row's view type, and with it
 * the layout, is computed again.
 */
package com.ixvitro.sleep.Adapters;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvitro.sleep.App;
import com.ixvitro.sleep.Models.sfx;
import com.ixvitro.sleep.callbacks.ItemClicked;
import com.jinxun.shuim.R;

import java.util.List;

public class sfxAdapter extends RecyclerView.Adapter<sfxAdapter.MyViewHolder> {

    /**
     * Backing data, used by reference and public so callers can swap or edit it. Any change needs
     * a matching notify call before the rows on screen update.
     */
    public List<sfx> list;
    /**
     * May be null; the click handler checks it before calling.
     */
    ItemClicked itemClicked;
    /**
     * Chooses which selection set getItemViewType consults: true (the default) uses
     * selectedInCustom, false uses selectedInCurrentSoundEffect. Changing it only affects rows
     * bound afterwards, so rows already on screen keep their layout until they are rebound or
     * notified.
     */
    public boolean forCustom = true;


    public sfxAdapter(List<sfx> list, ItemClicked itemClicked) {
        this.list = list;
        this.itemClicked = itemClicked;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Type 1 comes from getItemViewType for selected items and gets the highlighted layout;
        // every other value, in practice 0, gets the plain one. Both layouts need the icon and
        // title ids that MyViewHolder looks up.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sfx_item_selected, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sfx_item, parent, false);
        }

        return new MyViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {

        // Selection is queried again on every call rather than cached. A row's layout therefore
        // follows the app's current state whenever RecyclerView rebinds it, for example after the
        // delayed notifyItemChanged in the click handler.
        if (forCustom) {
            if (App.app.selectedInCustom(list.get(position)))
                return 1;
            else
                return 0;
        } else {
            if (App.app.selectedInCurrentSoundEffect(list.get(position)))
                return 1;
            else
                return 0;
        }

    }


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // Captured as final so the click listener below hands this exact object to the callback.
        final sfx item = list.get(position);
        Log.i("sfxtitle","sfxtitle="+item.title);
        // Maps known English titles to fixed display text using exact, case-sensitive equals, and
        // the first match wins. item.title must be non-null because equals is called on it. Since
        // matching is exact, titles that share a prefix do not collide: "Rain on Tent" never takes
        // the "Rain" branch, and "Rain" never takes the "Rain on Tent" branch.
        if(item.title.equals("Birds Singing")) {
            holder.title.setText("鸟儿歌唱");
        }else if(item.title.equals("Birds")) {
            holder.title.setText("鸟类");
        }else if(item.title.equals("Cicadas")) {
            holder.title.setText("蝉");
        }else if(item.title.equals("Cricket")) {
            holder.title.setText("蟋蟀");
        }else if(item.title.equals("Frog")) {
            holder.title.setText("青蛙");
        }else if(item.title.equals("Garden Birds")) {
            holder.title.setText("花园鸟");
        }else if(item.title.equals("Horse walk")) {
            holder.title.setText("骑马");
        }else if(item.title.equals("Loon")) {
            holder.title.setText("潜鸟");
        }else if(item.title.equals("Owl")) {
            holder.title.setText("猫头鹰");
        }else if(item.title.equals("Seagulls")) {
            holder.title.setText("海鸥");
        }else if(item.title.equals("Sheep")) {
            holder.title.setText("棉羊");
        }else if(item.title.equals("Whale")) {
            holder.title.setText("鲸鱼");
        }else if(item.title.equals("Wolf")) {
            holder.title.setText("狼");
        }else if(item.title.equals("Woodpecker")) {
            holder.title.setText("啄木鸟");
        }else if(item.title.equals("Bedtime")) {
            holder.title.setText("就寝时间");
        }else if(item.title.equals("Bells Lullaby")) {
            holder.title.setText("钟声摇篮曲");
        }else if(item.title.equals("Box Lullaby")) {
            holder.title.setText("摇篮曲");
        }else if(item.title.equals("Hush Little Baby")) {
            holder.title.setText("嘘小宝贝");
        }else if(item.title.equals("Man Humming")) {
            holder.title.setText("男人哼唱");
        }else if(item.title.equals("Shushing")) {
            holder.title.setText("嘘");
        }else if(item.title.equals("Woman Humming")) {
            holder.title.setText("女人哼唱");
        }else if(item.title.equals("Cars")) {
            holder.title.setText("汽车");
        }else if(item.title.equals("City Ambience")) {
            holder.title.setText("城市氛围");
        }else if(item.title.equals("City Ambience")) {
            holder.title.setText("城市氛围");
        }else if(item.title.equals("City Park")) {
            holder.title.setText("城市公园");
        }else if(item.title.equals("Coffee Shop")) {
            holder.title.setText("咖啡馆");
        }else if(item.title.equals("Construction Site")) {
            holder.title.setText("工地");
        }else if(item.title.equals("Crowd")) {
            holder.title.setText("人群");
        }else if(item.title.equals("Distant Train")) {
            holder.title.setText("遥远的火车");
        }else if(item.title.equals("Driving in Rain")) {
            holder.title.setText("雨中驾驶");
        }else if(item.title.equals("Fog Horn")) {
            holder.title.setText("雾喇叭");
        }else if(item.title.equals("Highway")) {
            holder.title.setText("高速公路");
        }else if(item.title.equals("School")) {
            holder.title.setText("学校");
        }else if(item.title.equals("Shower Sound")) {
            holder.title.setText("淋浴声");
        }else if(item.title.equals("Sirens")) {
            holder.title.setText("警报器");
        }else if(item.title.equals("Urban Rain")) {
            holder.title.setText("城市雨");
        }else if(item.title.equals("Airplane")) {
            holder.title.setText("飞机");
        }else if(item.title.equals("Bell")) {
            holder.title.setText("铃声");
        }else if(item.title.equals("Clock")) {
            holder.title.setText("钟声");
        }else if(item.title.equals("Cooling Fan")) {
            holder.title.setText("冷风扇");
        }else if(item.title.equals("Drilling Machine")) {
            holder.title.setText("钻孔机");
        }else if(item.title.equals("Espresso Machine")) {
            holder.title.setText("浓缩咖啡机");
        }else if(item.title.equals("Hair Clipper")) {
            holder.title.setText("理发器");
        }else if(item.title.equals("Hair Dryer")) {
            holder.title.setText("电吹风");
        }else if(item.title.equals("Keyboard")) {
            holder.title.setText("键盘");
        }else if(item.title.equals("Motorcycle")) {
            holder.title.setText("摩托车");
        }else if(item.title.equals("Sewing")) {
            holder.title.setText("缝纫");
        }else if(item.title.equals("Train")) {
            holder.title.setText("火车");
        }else if(item.title.equals("Typewriter")) {
            holder.title.setText("打字机");
        }else if(item.title.equals("Vaccum")) {
            holder.title.setText("吸尘器");
        }else if(item.title.equals("Washing Machine")) {
            holder.title.setText("洗衣机");
        }else if(item.title.equals("Calm Atmosphere")) {
            holder.title.setText("平静的气氛");
        }else if(item.title.equals("Calm Folk")) {
            holder.title.setText("平静的民间");
        }else if(item.title.equals("Flute")) {
            holder.title.setText("长笛");
        }else if(item.title.equals("Guzheng")) {
            holder.title.setText("古筝");
        }else if(item.title.equals("Harp")) {
            holder.title.setText("琉璃琴");
        }else if(item.title.equals("Hope for Better")) {
            holder.title.setText("希望更好");
        }else if(item.title.equals("Inidian Zen")) {
            holder.title.setText("印度禅");
        }else if(item.title.equals("Look Within")) {
            holder.title.setText("向内看");
        }else if(item.title.equals("Lullaby")) {
            holder.title.setText("催眠曲");
        }else if(item.title.equals("Meditation")) {
            holder.title.setText("冥想");
        }else if(item.title.equals("Music Therapy")) {
            holder.title.setText("音乐疗法");
        }else if(item.title.equals("Native Americans")) {
            holder.title.setText("美洲原住民");
        }else if(item.title.equals("Native Americans")) {
            holder.title.setText("美洲原住民");
        }else if(item.title.equals("Nature")) {
            holder.title.setText("自然");
        }else if(item.title.equals("Peaceful")) {
            holder.title.setText("平静的");
        }else if(item.title.equals("Piano")) {
            holder.title.setText("钢琴");
        }else if(item.title.equals("Tribal Drum")) {
            holder.title.setText("部落鼓");
        }else if(item.title.equals("Wind Chime")) {
            holder.title.setText("风铃");
        }else if(item.title.equals("harmony")) {
            holder.title.setText("和谐");
        }else if(item.title.equals("African Ambience")) {
            holder.title.setText("非洲风情");
        }else if(item.title.equals("Cold Wind")) {
            holder.title.setText("冷风");
        }else if(item.title.equals("Farm")) {
            holder.title.setText("农场");
        }else if(item.title.equals("Fire Burning")) {
            holder.title.setText("火燃烧");
        }else if(item.title.equals("Fireplace")) {
            holder.title.setText("壁炉");
        }else if(item.title.equals("Firewood")) {
            holder.title.setText("柴火");
        }else if(item.title.equals("Footsteps in Forest")) {
            holder.title.setText("森林中的脚步");
        }else if(item.title.equals("Forest by Night")) {
            holder.title.setText("夜晚的森林");
        }else if(item.title.equals("Forest")) {
            holder.title.setText("森林");
        }else if(item.title.equals("Grassland")) {
            holder.title.setText("草原");
        }else if(item.title.equals("Light Wind")) {
            holder.title.setText("微风");
        }else if(item.title.equals("Mountain Chirp")) {
            holder.title.setText("山啁啾");
        }else if(item.title.equals("Ocean")) {
            holder.title.setText("海洋");
        }else if(item.title.equals("Sea")) {
            holder.title.setText("海");
        }else if(item.title.equals("Snow")) {
            holder.title.setText("雪");
        }else if(item.title.equals("Storm Wind")) {
            holder.title.setText("暴风");
        }else if(item.title.equals("Under Water")) {
            holder.title.setText("在水下");
        }else if(item.title.equals("Water Flow")) {
            holder.title.setText("水流");
        }else if(item.title.equals("Wind Howl")) {
            holder.title.setText("风啸");
        }else if(item.title.equals("Wind Leaves")) {
            holder.title.setText("风叶");
        }else if(item.title.equals("Beach at Night")) {
            holder.title.setText("夜晚的海滩");
        }else if(item.title.equals("Fountain")) {
            holder.title.setText("喷泉");
        }else if(item.title.equals("Heavy Rain")) {
            holder.title.setText("倾盆大雨");
        }else if(item.title.equals("Lake Waves")) {
            holder.title.setText("湖浪");
        }else if(item.title.equals("Rain on Leaves")) {
            holder.title.setText("树叶上的雨");
        }else if(item.title.equals("Rain on Puddle")) {
            holder.title.setText("水坑上的雨");
        }else if(item.title.equals("Rain on Shelter")) {
            holder.title.setText("避难所下雨");
        }else if(item.title.equals("Rain on Tent")) {
            holder.title.setText("帐篷上的雨");
        }else if(item.title.equals("Rain on Umbrella")) {
            holder.title.setText("雨伞");
        }else if(item.title.equals("Rain on Window")) {
            holder.title.setText("窗上的雨");
        }else if(item.title.equals("Rain")) {
            holder.title.setText("雨");
        }else if(item.title.equals("Strong Waves")) {
            holder.title.setText("强浪");
        }else if(item.title.equals("Summer Rain")) {
            holder.title.setText("夏雨");
        }else if(item.title.equals("Swimming")) {
            holder.title.setText("游泳");
        }else if(item.title.equals("Thunder")) {
            holder.title.setText("雷声");
        }else if(item.title.equals("Brown Noise")) {
            holder.title.setText("棕噪声");
        }else if(item.title.equals("Pink Noise")) {
            holder.title.setText("粉红噪声");
        }else if(item.title.equals("Radio Noise")) {
            holder.title.setText("无线电噪声");
        }else if(item.title.equals("Space Noise")) {
            holder.title.setText("空间噪声");
        }else if(item.title.equals("Spaceship Ambience")) {
            holder.title.setText("宇宙飞船氛围");
        }else if(item.title.equals("White Noise")) {
            holder.title.setText("白噪声");
        }else{
            holder.title.setText(item.title);
        }
        // Glide replaces any earlier request on this recycled ImageView before loading the icon
        // path. If the load fails, it shows default_sfx_icon.
        Glide.with(holder.image).load(item.getIconPath()).error(R.drawable.default_sfx_icon).into(holder.image);

        // The listener is replaced on every bind, so a recycled holder does not keep an earlier
        // item's handler.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs first, so any selection change it makes is already in place
                // when the row is refreshed.
                if (itemClicked != null) itemClicked.onClick(item);

                // refresh the item shortly after the click so its selected layout is re-evaluated
                new CountDownTimer(200, 100) {
                    // With a 200 ms duration and a 100 ms interval, only onFinish does any work,
                    // and it runs once about 200 ms after the click. CountDownTimer posts its
                    // callbacks to the looper of the thread that created it, here the main thread,
                    // which is where RecyclerView updates must happen.
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // Rebinding calls getItemViewType again. If the selection flipped, the
                        // type changes from 0 to 1 or back, and RecyclerView binds a holder built
                        // from the other layout. The position used is the one captured at bind
                        // time.
                        notifyItemChanged(position);
                    }
                }.start();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the list on each call, so it reflects edits made through the public field.
        return this.list.size();
    }

    /**
     * Serves both layouts; parent is the whole row view, and it is the view that receives clicks.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View parent;
        public TextView title;
        ImageView image;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.parent = itemView;
            // Each lookup returns null if the inflated layout lacks that id, and binding would
            // then throw when it uses the view.
            image = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
        }
    }
}
