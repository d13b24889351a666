/*
 * Hosts three tabs under a bottom navigation bar and keeps one fragment per tab for the life of
 * the activity. The item listener creates a tab's fragment on its first selection. showFragment
 * then hides every fragment the manager holds and shows or adds the chosen one, and the toolbar
 * takes the item's title. setSelectedItemId at the end of onCreate picks the first tab through
 * that same listener. Fragments can also set the title through FragmentListner, and the options
 * menu starts the History, Transactions, Notifications and Queries screens.
 */
package com.evvotra.tezportcustomer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.fragments.BookFragment;
import com.evvotra.tezportcustomer.fragments.MyBookingFragment;
import com.evvotra.tezportcustomer.fragments.MyProfileFragment;

/**
 * Book, My Bookings and My Profile under a bottom navigation bar, Book first, or My Bookings when
 * started with the extra flag "MyBook". Each fragment is made once and kept, shown or hidden, so
 * the place pickers inside Book are inflated only once. The toolbar menu opens the other lists.
 */
public class DashBoardActivity extends AppCompatActivity implements FragmentListner {

    /**
     * Each stays null until its tab is first picked and is reused after that, so a tab's fragment
     * outlives switching away and back.
     */
    Fragment bookFragment, myBookingFragment, myProfileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_my_bookings:
                        if (myBookingFragment == null) {
                            myBookingFragment = new MyBookingFragment(DashBoardActivity.this);
                        }
                        showFragment(myBookingFragment);
                        break;
                    case R.id.navigation_my_profile:
                        if (myProfileFragment == null) {
                            myProfileFragment = new MyProfileFragment(DashBoardActivity.this);
                        }
                        showFragment(myProfileFragment);
                        break;
                    // Any item other than My Bookings or My Profile, including navigation_book,
                    // lands here.
                    default:
                        if (bookFragment == null) {
                            bookFragment = new BookFragment(DashBoardActivity.this);
                        }
                        showFragment(bookFragment);
                }
                setToolBar(item.getTitle().toString());
                // Returning true lets the bar mark the tapped item as selected.
                return true;
            }
        });
        // Selecting the item runs the listener above as a tap would, which creates and shows the
        // first fragment; a missing flag or any value other than "MyBook" opens Book.
        navigation.setSelectedItemId("MyBook".equals(getIntent().getStringExtra("flag"))
                ? R.id.navigation_my_bookings : R.id.navigation_book);
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding every added fragment first leaves only the chosen one visible, whichever was
        // shown before.
        for (Fragment added : getSupportFragmentManager().getFragments()) {
            transaction.hide(added);
        }
        // A fragment is added to fragment_container only the first time; after that it is only
        // shown again, so its view is not inflated anew.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fragment_container, fragment);
        }
        transaction.commit();
    }

    public void setToolBar(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void setTitleOfToolbarInFragment(String title) {
        setToolBar(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_history:
                startActivity(new Intent(this, HistoryActivity.class));
                return true;
            case R.id.action_transactions:
                startActivity(new Intent(this, MyTransactionsActivity.class));
                return true;
            case R.id.action_notifications:
                startActivity(new Intent(this, NotificationsActivity.class));
                return true;
            case R.id.action_queries:
                startActivity(new Intent(this, QueriesActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
