/*
 * Buffers JavaPOS events in a list and hands them one at a time, oldest enabled first, to a target
 * on a worker thread started in the constructor. Each event kind is one bit from IJposEvent. An
 * event is accepted only if its bit is in the allowable mask and delivered only if its bit is in
 * the enabled mask, and both masks start at zero. Every list change and the worker share the
 * list's monitor, and each change notifies the worker. Per-kind counts rise on insert and fall on
 * removal or delivery.
 */
package com.alvono.javapos.so;

import java.util.Iterator;
import java.util.Vector;

import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;

public class EventQueue implements IJposEvent, Runnable
{
    /**
     * Mask of kinds that InsertStart and InsertEnd accept; while it is zero every insert throws.
     */
    private int m_AllowableEvents;
    /**
     * Mask of kinds the worker may deliver; events of other kinds stay queued until their bit is
     * enabled.
     */
    private int m_EnabledEvents;
    private IJposEvent m_EventTarget;
    private Thread m_QueueThread;
    private Vector m_EventList;
    private EventCounts m_Counts;

    /** Determines whether or not the queue should run. */
    private boolean m_RunQueue;

    private class EventCounts
    {
        public int DataEvents;
        public int DirectIOEvents;
        public int ErrorEvents;
        public int OutputCompleteEvents;
        public int StatusUpdateEvents;

        public synchronized void IncrementEventCount( int EventType )
        {
            // Only the five single-bit kinds match; None or a combined mask leaves every count
            // unchanged.
            switch( EventType )
            {
                case MetroDataEvent:
                    DataEvents++;
                    break;

                case MetroDirectIOEvent:
                    DirectIOEvents++;
                    break;

                case MetroErrorEvent:
                    ErrorEvents++;
                    break;

                case MetroOutputCompleteEvent:
                    OutputCompleteEvents++;
                    break;

                case MetroStatusUpdateEvent:
                    StatusUpdateEvents++;
                    break;
            }
        }

        public synchronized void DecrementEventCount( int EventType )
        {
            switch( EventType )
            {
                case MetroDataEvent:
                    DataEvents--;
                    break;

                case MetroDirectIOEvent:
                    DirectIOEvents--;
                    break;

                case MetroErrorEvent:
                    ErrorEvents--;
                    break;

                case MetroOutputCompleteEvent:
                    OutputCompleteEvents--;
                    break;

                case MetroStatusUpdateEvent:
                    StatusUpdateEvents--;
                    break;
            }
        }
    }

    public EventQueue( IJposEvent Target )
    {
        m_EventTarget = Target;
        m_RunQueue = true;
        m_EventList = new Vector();
        m_Counts = new EventCounts();
        // The thread starts only after every field above is set, since run reads them at once.
        m_QueueThread = new Thread( this );
        m_QueueThread.start();
    }

    public void CloseQueue()
    {
        // This blocks until the worker is inside wait(), because the worker holds this monitor at
        // all other times.
        synchronized( m_EventList )
        {
            m_RunQueue = false;
            m_EventList.notifyAll();
        }
    }

    public void ClearQueue()
    {
        synchronized( m_EventList )
        {
            m_EventList.clear();
            m_Counts.DataEvents = 0;
            m_Counts.DirectIOEvents = 0;
            m_Counts.ErrorEvents = 0;
            m_Counts.OutputCompleteEvents = 0;
            m_Counts.StatusUpdateEvents = 0;
            m_EventList.notifyAll();
        }
    }

    public void ClearQueue( int EventType )
    {
        synchronized( m_EventList )
        {
            // EventType is compared with ==, so it must be a single kind bit; a mask such as 0x03
            // removes nothing.
            Iterator iter = m_EventList.listIterator();
            while( iter.hasNext() )
            {
                JposEvent evt = (JposEvent)iter.next();

                if( EventType == GetEventType( evt ) )
                {
                    iter.remove();
                    m_Counts.DecrementEventCount( EventType );
                }
            }
            m_EventList.notifyAll();
        }
    }

    public void InsertStart( JposEvent evt ) throws EventQueueException
    {
        // Checked before taking the monitor; an event of unknown class has kind None (0) and so
        // always fails.
        if( ( GetEventType( evt ) & m_AllowableEvents ) == 0 )
        {
            throw new EventQueueException( "Unable to queue an event of the specified type." );
        }

        synchronized( m_EventList )
        {
            // Index 0 puts the event ahead of all others, so it is delivered first once its kind
            // is enabled.
            m_EventList.add( 0, evt );
            m_Counts.IncrementEventCount( GetEventType( evt ) );
            m_EventList.notifyAll();
        }
    }

    public void InsertEnd( JposEvent evt ) throws EventQueueException
    {
        if( ( GetEventType( evt ) & m_AllowableEvents ) == 0 )
        {
            throw new EventQueueException( "Unable to queue an event of the specified type." );
        }

        synchronized( m_EventList )
        {
            m_EventList.add( evt );
            m_Counts.IncrementEventCount( GetEventType( evt ) );
            m_EventList.notifyAll();
        }
    }

    int GetAllowableEvents()
    {
        return m_AllowableEvents;
    }

    public void SetAllowableEvents( int EventTypes ) throws EventQueueException
    {
        // Only values above 0x1F are refused; anything else is stored as the mask.
        if( EventTypes > MetroEventAll )
        {
            throw new EventQueueException( "Invalid event type passed to SetAllowableEvents" );
        }

        m_AllowableEvents = EventTypes;
    }

    public int GetEnabledEvents()
    {
        return m_EnabledEvents;
    }

    public void SetEnabledEvents( int EventTypes ) throws EventQueueException
    {
        if( EventTypes > MetroEventAll )
        {
            throw new EventQueueException( "Invalid event type passed to SetEnabledEvents" );
        }

        // Notifying lets the worker deliver events that the old mask held back.
        synchronized( m_EventList )
        {
            m_EnabledEvents = EventTypes;
            m_EventList.notifyAll();
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run()
    {
        // Because the monitor is held here, NewJposEvent on the target runs under it, and inserts
        // from other threads wait until it returns.
        synchronized( m_EventList )
        {
            JposEvent evt = null;
            // True at first, so events queued before the thread started are looked at at once.
            boolean FoundEvent = true;

            try
            {
                while( m_RunQueue )
                {
                    // Waits only when the last pass delivered nothing, so events left over are
                    // sent on the next pass without a later notify.
                    if( !FoundEvent )
                        m_EventList.wait();
                    FoundEvent = false;

                    // Rechecked after waking, because CloseQueue also notifies.
                    if( m_RunQueue )
                    {
                        Iterator iter = m_EventList.listIterator();

                        // Stops at the first enabled event: with [Data, Error] queued and only
                        // Error enabled, Error is delivered and Data stays.
                        while( iter.hasNext() && !FoundEvent )
                        {
                            evt = (JposEvent)iter.next();

                            if( ( GetEventType( evt ) & m_EnabledEvents ) != 0 )
                            {
                                FoundEvent = true;
                                iter.remove();
                            }
                        }

                        if( FoundEvent )
                        {
                            m_EventTarget.NewJposEvent( evt );
                            m_Counts.DecrementEventCount( GetEventType( evt ) );
                        }
                    }
                }
            }
            catch( InterruptedException e )
            {}
        }
    }

    public int GetEventCount( int EventType )
    {
        synchronized( m_EventList )
        {
            // Takes a single kind bit; any other value falls through to return 0.
            switch( EventType )
            {
                case MetroDataEvent:
                    return m_Counts.DataEvents;

                case MetroDirectIOEvent:
                    return m_Counts.DirectIOEvents;

                case MetroErrorEvent:
                    return m_Counts.ErrorEvents;

                case MetroOutputCompleteEvent:
                    return m_Counts.OutputCompleteEvents;

                case MetroStatusUpdateEvent:
                    return m_Counts.StatusUpdateEvents;
            }
        }

        return 0;
    }

    public void NewJposEvent( JposEvent evt )
    {

    }

    /**
     * Maps an event class to its kind bit; jpos classes are tested first, SuperDataEvent also
     * gives the data kind, and anything else gives None.
     */
    private int GetEventType( JposEvent evt )
    {
        if( evt instanceof DataEvent )
        {
            return IJposEvent.MetroDataEvent;
        }
        else if( evt instanceof DirectIOEvent )
        {
            return IJposEvent.MetroDirectIOEvent;
        }
        else if( evt instanceof ErrorEvent )
        {
            return IJposEvent.MetroErrorEvent;
        }
        else if( evt instanceof OutputCompleteEvent )
        {
            return IJposEvent.MetroOutputCompleteEvent;
        }
        else if( evt instanceof StatusUpdateEvent )
        {
            return IJposEvent.MetroStatusUpdateEvent;
        }
        
        else if (evt instanceof SuperDataEvent) {
        	return IJposEvent.MetroDataEvent;
        }
        else
        {
            return IJposEvent.MetroEventNone;
        }
    }
}
