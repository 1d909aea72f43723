/*
 * Backs the cart list: each row shows one CartService.CartItem with its image, issue number, name,
 * total and remaining counts, and an editable quantity. The adapter does not change quantities
 * itself. Typing, holding the plus or minus buttons and tapping delete are reported through
 * OnCartAdapterListener, and the row text is then refreshed from the item. Rows are recycled
 * through a ViewHolder, and the quantity field carries its current position as a tag so its single
 * TextWatcher edits the item the row currently shows. Holding plus or minus starts a background
 * thread that posts a step to a main-thread Handler every 200 ms until the finger lifts.
 */
package com.ralvetec.kaixin.duobao.fragment.main.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.bean.GoodsVoBean;
import com.ralvetec.kaixin.duobao.service.CartService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CartAdapter extends BaseAdapter {

    /**
     * Must be set with setList before the list view asks for rows, since getCount and getItem read
     * it with no null check. The caller's list is kept, not copied.
     */
    private List<CartService.CartItem> list;

    private Context context;
    private OnCartAdapterListener onCartAdapterListener;


    public CartAdapter(Context context) {
        this.context = context;
    }

    public List<CartService.CartItem> getList() {
        return list;
    }

    public void setList(List<CartService.CartItem> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_cart,null);
            viewHolder=new ViewHolder();
            viewHolder.ivIcon=(ImageView)convertView.findViewById(R.id.iv_item_main_cart_image);
            viewHolder.ivDelete=(ImageView)convertView.findViewById(R.id.iv_item_main_cart_delete);
            viewHolder.ivAdd=(ImageView)convertView.findViewById(R.id.iv_item_main_cart_add);
            viewHolder.ivSub=(ImageView)convertView.findViewById(R.id.iv_item_main_cart_sub);
            viewHolder.tvTitle=(TextView)convertView.findViewById(R.id.tv_item_main_cart_title);
            viewHolder.tvTotal=(TextView)convertView.findViewById(R.id.tv_item_main_cart_total);
            viewHolder.tvSurplus=(TextView)convertView.findViewById(R.id.tv_item_main_cart_surplus);
            viewHolder.etNumber=(EditText)convertView.findViewById(R.id.et_item_main_cart_number);
            // One watcher per field, added once; it finds the row it shows through the tag below.
            viewHolder.etNumber.addTextChangedListener(new NumberTextWatcher(viewHolder));
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        // Set before the setText below, because that setText fires the watcher, which reads this
        // tag to find its item.
        viewHolder.etNumber.setTag(position);

        CartService.CartItem item=list.get(position);

        GoodsVoBean bean=item.getBean();
        String icon=bean.getGoodsImagePath();
        long identifier=bean.getGoodsQiShu();
        String name=bean.getGoodsName();
        long totalCode=bean.getGoodsLimitNumber();
        long buyCode=bean.getRemain();
        long num=item.getNumber();


        ImageLoader.getInstance().displayImage(icon,viewHolder.ivIcon);

        int identifierColor=context.getResources().getColor(R.color.main_cart_item_title_identifier_text_color);

        // The issue number is wrapped in a font tag with the color resource's int and passed as
        // the first argument of main_cart_item_title, with the goods name as the second.
        // Html.fromHtml renders the tag as colored text.
        String identifierStr="<font color=\""+identifierColor+"\">"+identifier+"</font>";

        String text=context.getResources().getString(R.string.main_cart_item_title);
        text=String.format(text, identifierStr, name);
        viewHolder.tvTitle.setText(Html.fromHtml(text));



        text=context.getResources().getString(R.string.main_cart_item_total);
        text=String.format(text,totalCode);
        viewHolder.tvTotal.setText(text);

        text=context.getResources().getString(R.string.main_cart_item_surplus);
        text=String.format(text, buyCode);
        viewHolder.tvSurplus.setText(text);

        text=num+"";
        // Fires NumberTextWatcher, but the text equals the item's own number, so the watcher's
        // inequality check skips onEditNum.
        viewHolder.etNumber.setText(text);


        // New listeners are bound on every getView, so the buttons of a recycled row act on the
        // item it now shows; 1 steps up and 2 steps down.
        viewHolder.ivAdd.setOnTouchListener(new NumberTouchEvent(item,viewHolder,1));

        viewHolder.ivSub.setOnTouchListener(new NumberTouchEvent(item, viewHolder, 2));

        viewHolder.ivDelete.setOnClickListener(new DeleteEvent(item));
        return convertView;
    }

    public void setOnCartAdapterListener(OnCartAdapterListener listener){
        this.onCartAdapterListener=listener;
    }

    /**
     * Holds no item, only the holder, whose field tag names the position the recycled row
     * currently shows.
     */
    private class NumberTextWatcher implements TextWatcher{

        private ViewHolder holder;

        public NumberTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int position=(int)holder.etNumber.getTag();

            final CartService.CartItem item=list.get(position);

            Log.d("mybanner",
                    "afterTextChanged:"+s.toString()+"["+item.getBean().getGoodsName()+"]");
            String text=s.toString();
            // Empty text puts the item's current number back, e.g. after every digit is deleted.
            // Text that does not parse as an int is ignored and left in the field.
            if(!TextUtils.isEmpty(text)){
                try {
                    int numValue=Integer.valueOf(text);

                    // A value above the goods' remaining count is clamped before it is reported,
                    // e.g. with remain 5, a typed 8 becomes 5. That setText re-enters this watcher
                    // with the clamped text, and the nested pass reports onEditNum itself if the
                    // clamped value still differs from the item's number, before this pass goes on
                    // to its own call.
                    if(numValue!=item.getNumber()){
                        if(numValue>item.getBean().getRemain()){
                            numValue=(int)item.getBean().getRemain();
                            holder.etNumber.setText(numValue + "");
                        }

                        if(onCartAdapterListener!=null) {
                            onCartAdapterListener.onEditNum(item,numValue);
                        }

                    }

                }catch (NumberFormatException e){

                }
            }else{
                holder.etNumber.setText(item.getNumber()+"");
            }
        }
    }

    /**
     * Only forwards the tap; removing the item and refreshing the list are left to the listener.
     */
    private class DeleteEvent implements View.OnClickListener{

        private CartService.CartItem item;

        public DeleteEvent(CartService.CartItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if(onCartAdapterListener!=null) {
                onCartAdapterListener.onDelete(item);
            }
        }
    }

    private class NumberTouchEvent implements View.OnTouchListener{


        private CartService.CartItem item;
        private ViewHolder viewHolder;

        private int state;//1为+，2为-
        // Read by the stepping thread, so written through volatile.
        private volatile boolean pressed=false;

        public NumberTouchEvent(CartService.CartItem item,ViewHolder viewHolder,int state) {
            this.item=item;
            this.viewHolder = viewHolder;
            this.state = state;
        }

        /**
         * Returning true for ACTION_DOWN makes the view keep sending this gesture's later events,
         * including the UP or CANCEL that stops stepping.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean consumed=true;
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    pressed=true;
                    myThread=new MyThread();
                    myThread.start();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Clearing pressed ends the loop after its current sleep; a new press starts a new
                    // thread, and the earlier one stops because it is no longer myThread.
                    pressed=false;
                    consumed=false;
                    break;
                default:
                    consumed=false;
                    break;
            }
            return consumed;
        }
        /**
         * Holds the newest stepping thread. It is volatile because the running thread compares
         * itself against it on every loop.
         */
        private volatile MyThread myThread;
        class MyThread extends Thread{
            @Override
            public void run() {
                // The first step is sent as soon as the button is pressed, then one every 200 ms,
                // so holding for about one second sends roughly five or six steps.
                while (pressed && myThread == this){
                    try {
                        handler.sendEmptyMessage(1);
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            /**
             * Created while the thread object is constructed in onTouch on the main thread, so
             * this Handler is bound to the main looper and handleMessage runs there, where the
             * EditText may be touched.
             */
            Handler handler=new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    switch (state){
                        case 1:
                            // Stepping up stops once the number reaches the goods' remaining
                            // count, and stepping down stops at 1. E.g. with remain 3 and number
                            // 3, further up steps do nothing, and the field is refreshed from the
                            // item only when a step is passed to the listener.
                            if(item.getNumber()<item.getBean().getRemain()) {
                                onCartAdapterListener.onAddNum(item);
                                viewHolder.etNumber.setText(item.getNumber()+"");
                            }
                            break;
                        case 2:
                            if(item.getNumber()>1) {
                                onCartAdapterListener.onSubNum(item);
                                viewHolder.etNumber.setText(item.getNumber()+"");
                            }
                            break;
                    }
                }
            };
        }

    }

    public interface OnCartAdapterListener{

        void onDelete(CartService.CartItem item);

        void onAddNum(CartService.CartItem item);

        void onSubNum(CartService.CartItem item);

        /**
         * Unlike the other three calls, this one carries the typed value, already clamped to the
         * remaining count.
         */
        void onEditNum(CartService.CartItem item,int num);
    }

    private static class ViewHolder{
        private ImageView ivDelete;
        private ImageView ivIcon;
        private ImageView ivAdd;
        private ImageView ivSub;
        private TextView tvTitle;
        private TextView tvTotal;
        private TextView tvSurplus;
        private EditText etNumber;
    }

}
