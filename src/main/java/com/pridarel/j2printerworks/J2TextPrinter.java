package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Prints the contents of a text component, flowing it across as many pages
 * as needed. The following properties can be set:
 * <bullet>text component (JTextArea, JTextPane, or JEditorPane)</bullet>
 * <bullet>centered horizontally (default = true)</bullet>
 * <bullet>centered vertically (default = false)</bullet>
 * <bullet>directPrint (print text component instead of a copy - default = false)</bullet>
 * <bullet>maximumBodyWidth (body text max width - default=-1 (no maximum))</bullet>
 * <bullet>maximumPaginationGap (default=0.20, at most 0.99)</bullet>
 * <bullet>wysiwyg (keep the text component's own width - default = false)</bullet>
 * <bullet>outsideLines (draw a frame around the body - default = false)</bullet>
 * <bullet>outsideLineColor (color of outside lines - default=black)</bullet>
 * <bullet>cloningUsed (print from a deep copy of the document - default depends on a system property)</bullet>
 */

public class J2TextPrinter extends J2Pageable {

    private JTextComponent textComponent = null; // the text pane to print
    private double         maximumBodyWidth;
    private int            horizontalAlignment;
    private int            verticalAlignment;
    private boolean        cloningUsed;
    private boolean        wysiwyg;
    private boolean        directPrint;
    private boolean        outsideLines;
    private Color          outsideLineColor;
    private double         maximumPaginationGap;

    private JFrame           imagingFrame         = null;
    private JTextComponent   printComponent       = null;
    private JTextComponent   cachedComponent      = null;
    private boolean          componentChanged     = true; // true = 1st time
    // an edit of the document makes the print component stale
    private final DocumentListener documentWatcher = new DocumentListener() {
        public void insertUpdate( DocumentEvent e ) {
            componentChanged = true;
        }

        public void removeUpdate( DocumentEvent e ) {
            componentChanged = true;
        }

        public void changedUpdate( DocumentEvent e ) {
            componentChanged = true;
        }
    };

    private int              modelPosition        = 0;
    private int              viewOffset           = 0;

    private int              usedWidth            = 0;
    private int              usedHeight           = 0;
    private boolean          xDone                = false;
    private boolean          yDone                = false;

    // bound property support
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );

    public J2TextPrinter() {
        super();

        // create default text component/applyDefaults
        setTextComponent( new JTextArea() );
        applyDefaults();

    }

    public J2TextPrinter( JTextPane pane ) {
        super();
        setTextComponent( pane );
        applyDefaults();
    }

    public J2TextPrinter( JEditorPane pane ) {
        super();

        // create default text component/applyDefaults
        setTextComponent( pane );
        applyDefaults();

    }

    public J2TextPrinter( JTextArea area ) {
        super();

        // create default text component/applyDefaults
        setTextComponent( area );
        applyDefaults();

    }

    public J2TextPrinter( String htmlText ) {
        this( htmlText, null );
    }

    public J2TextPrinter( String text, Font font ) {
        super();

        int m = J2Printer.bypassCheck;

        JTextPane pane = new JTextPane();

        if ( font != null ) {
            boolean bold = font.isBold();
            boolean italic = font.isItalic();

            String style = decodeString( "" );
            if ( bold ) {
                style = decodeString( "" );
            }
            if ( italic ) {
                style = ( bold ? style : "" ) + decodeString( "" );
            }

            SimpleAttributeSet sas = makeSimpleAttributeSet( font.getName(),
                style, font.getSize(), StyleConstants.ALIGN_LEFT, Color.black );
            appendStyledText( pane, text, sas );

            if ( m != 0 ) {
                pane.setContentType( new HTMLEditorKit().getContentType() );
                pane.setText( text );
            }
        } else {
            pane.setContentType( new HTMLEditorKit().getContentType() );
            pane.setText( text );
        }

        setTextComponent( pane );
        applyDefaults();

    }

    public void dispose() {
        super.dispose();

        textComponent = null;
        outsideLineColor = null;

        if ( imagingFrame != null ) {
            imagingFrame.setVisible( false );
            imagingFrame.dispose();
            imagingFrame = null;
        }

        printComponent = null;
        cachedComponent = null;
        componentChanged = true;
    }

    public void hideImagingFrame() {
        if ( imagingFrame != null ) {
            imagingFrame.setVisible( false );
        }
    }

    private void applyDefaults() {
        setHorizontalAlignment( 0 );
        setVerticalAlignment( -1 );
        setOutsideLines( false );
        setOutsideLineColor( Color.black );
        setMaximumBodyWidth( -1 );
        setMaximumPaginationGap( 0.20 );
        setWYSIWYG( false );
        setDirectPrint( false );
        setCloningUsed( !PrintLayout.propertyStartsWith( decodeString( "" ), decodeString( "" ) ) );
    }

    /**
     * Prints the next part of the text that fits into the given area.
     *
     * @param g The graphics context to draw into, or null to only compute the layout
     * @param width The width that the text has to lay itself out in
     * @param height The height that the text has to lay itself out in, starting from the top
     * @param roundFactor The height that the maximum pagination gap is measured against
     */

    public void printFlowable(
                               Graphics g,
                               int width,
                               int height,
                               int margin,
                               int roundFactor ) {

        int m = J2Printer.bypassCheck;

        double factor = getPixelScale();

        int usedX = 0; // bodyWidth
        int printWidth = 0; // width the print component is laid out at
        double xSF = 1.0;

        /*--------------------------------------------------------------------------
         * If directPrint or wysiwyg is set, the width of the text component created
         * by the application is kept.
         * Otherwise the width is fitted to the page (and the maximum body width), so
         * that word wrapping is done correctly and used for computing the page breaks.
         *-------------------------------------------------------------------------- */
        boolean sized = false;
        if ( directPrint || wysiwyg ) {
            usedX = Math.max( textComponent.getMinimumSize().width, textComponent.getWidth() );
            if ( outsideLines ) {
                usedX += 2; // to ensure right edge is seen!
            }

            xSF = computeScale( usedX, width );
            // calculate maximum page 'height' given page width restriction
            height /= xSF;
            width /= xSF;
            printWidth = usedX;
            sized = m == 0;
        }
        if ( !sized ) {
            int maxWidth = width;
            if ( maximumBodyWidth >= 0 ) {
                maxWidth = Math.min( ( int ) ( maximumBodyWidth / factor ), width );
            }
            int mw = textComponent.getMinimumSize().width;
            usedX = Math.max( mw, maxWidth );
            if ( outsideLines ) {
                mw += 2; // to ensure right edge is seen!
            }

            // for small items, this prevents scaling up, but create scaling if too big
            xSF = computeScale( mw, maxWidth );
            // calculate maximum page 'height' given page width restriction
            height /= xSF;
            width /= xSF;
            printWidth = usedX;
        }
        int bodyWidth = usedX;

        // only redo component if we MUST!
        if ( componentChanged || printComponent.getWidth() != usedX ) {

            if ( imagingFrame == null ) {
                // off-screen frame used to lay out the print component
                imagingFrame = new JFrame( decodeString( "" ) );
                imagingFrame.getContentPane().setLayout( null );
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                imagingFrame.setLocation( screenSize.width - 1,
                    screenSize.height - 1 );
                int length = ( int ) ( Math.max( ( int ) PrintLayout.getPaperWidth() / factor,
                    ( int ) PrintLayout.getPaperHeight() ) / factor );
                imagingFrame.setSize( length, length ); // one pixel showing at least!!
            }

            if ( directPrint ) {
                printComponent = textComponent;
                if ( m != 0 ) {
                    printComponent = copyComponent( textComponent );
                }
            } else {
                printComponent = copyComponent( textComponent );
            }

            // a direct print uses the text component where it is
            if ( !directPrint ) { // add the JComponent
                imagingFrame.getContentPane().removeAll();
                imagingFrame.getContentPane().add( printComponent );
                printComponent.setSize( printWidth, Integer.MAX_VALUE / 2 );

                // embedded components are only laid out in a visible frame
                if ( hasEmbeddedComponent( printComponent ) ) {
                    imagingFrame.setVisible( true );
                }
                imagingFrame.pack();

                // force a layout pass
                printComponent.getPreferredSize();
                printComponent.setSize( printWidth,
                    printComponent.getMinimumSize().height );
                imagingFrame.setSize( printWidth, imagingFrame.getMinimumSize().height );
            }
            componentChanged = false;
        }

        String text = getDocumentText( printComponent );
        int docLength = printComponent.getDocument().getLength();

        // when the last character lies far below the text, drop trailing characters
        // that are neither letters nor digits
        try {
            Rectangle r = printComponent.modelToView( docLength - 1 );
            if ( r.y > 536870911 ) {
                if ( m != 0 ) {
                    docLength--;
                }
                while ( Character.getNumericValue( text.charAt( docLength - 1 ) ) < 0 ) {
                    docLength--;
                }
            }

        } catch ( BadLocationException e ) {}

        Point position = new Point( 0, 0 );
        int top = 0;
        int bottom = 0;
        int startOffset = viewOffset;

        boolean formFeed = false;
        try {

            // continue from previous offset (unless very first print, then position ==0)
            int relModel = modelPosition;

            int yMax = viewOffset + height;
            position.y = yMax; // bottom position
            if ( height > 0 ) {
                modelPosition = printComponent.viewToModel( position );
            }

            int pageEnd;
            int nextOffset;
            if ( modelPosition > relModel ) {
                // a form feed ends the page after the line it is on
                int posf = text.substring( relModel, modelPosition ).indexOf( "\f" );
                if ( posf >= 0 ) {
                    int linePosition = relModel + text.substring( relModel ).lastIndexOf(
                        "\n", posf ) + 1;
                    pageEnd = printComponent.modelToView( linePosition ).y;
                    int lineEnd = text.substring( relModel ).indexOf( "\n", posf );
                    int endPosition = text.length();
                    if ( lineEnd >= 0 && m == 0 ) {
                        endPosition = relModel + lineEnd + 1;
                    }
                    nextOffset = printComponent.modelToView( endPosition ).y;

                    modelPosition = endPosition;
                    formFeed = true;
                } else {
                    int theOffset = printComponent.modelToView( modelPosition ).y;
                    int theOff = printComponent.modelToView(
                        Math.max( modelPosition - 1, 0 ) ).y;

                    // move up while the point above still maps to the same model position
                    while ( theOffset > theOff ) {
                        position.y = Math.max( theOffset - 1, 0 );
                        if ( printComponent.viewToModel( position ) != modelPosition ) {
                            break;
                        }
                        --theOffset;
                    }
                    pageEnd = nextOffset = theOffset;
                }
            } else {

                // too little room left on this page: print nothing here
                if ( height < ( int ) ( getMaximumPaginationGap() * ( int ) ( roundFactor / xSF ) ) ) {
                    yDone = false;
                    xDone = false;
                    usedHeight = 0;
                    usedWidth = 0;
                    return;
                }
                modelPosition = relModel;
                // take every character whose line still fits completely
                boolean skipBound = m != 0;
                while ( skipBound || modelPosition < docLength ) {
                    skipBound = false;
                    Rectangle r = printComponent.modelToView( modelPosition );
                    if ( r.y + r.height > yMax ) {
                        break;
                    }
                    ++modelPosition;
                }

                int posf = text.substring( relModel, modelPosition ).indexOf(
                    "\f" );
                if ( posf >= 0 ) {
                    int linePosition = relModel + text.substring( relModel ).lastIndexOf(
                        "\n", posf ) + 1;
                    pageEnd = printComponent.modelToView( linePosition ).y;
                    int lineEnd = text.substring( relModel ).indexOf( "\n", posf );
                    int endPosition = text.length();
                    if ( lineEnd >= 0 && m == 0 ) {
                        endPosition = relModel + lineEnd + 1;
                    }
                    nextOffset = printComponent.modelToView( endPosition ).y;

                    modelPosition = endPosition;
                    formFeed = true;
                    if ( m != 0 ) {
                        pageEnd = nextOffset = Math.min( printComponent.modelToView(
                            modelPosition ).y, yMax );
                    }
                } else {
                    // standard position based on offset
                    pageEnd = nextOffset = Math.min( printComponent.modelToView(
                        modelPosition ).y, yMax );
                }

            }

            if ( modelPosition == relModel ) {
                pageEnd = yMax;
                nextOffset = pageEnd;
            }

            top = startOffset;
            bottom = pageEnd + 1;
            viewOffset = nextOffset + 1;

            // past the end: the rest of the component is printed
            if ( modelPosition >= docLength ) {
                viewOffset = bottom = printComponent.getMinimumSize().height;
            }

        } catch ( Exception e ) {
            System.err.println( decodeString( "" ) + e );
        }

        int outlineHeight = printComponent.getMinimumSize().height;
        if ( outsideLines ) {
            outlineHeight += 2; // to ensure top/bottom edges seen!!
        }

        int heightNow = bottom - top + 1;
        int widthBox = usedX;

        // take into account horizontal alignment (0 = centered, 1 = right)
        double useableX = 0;
        if ( horizontalAlignment == J2Printer.CENTER ) {
            useableX = ( width - usedX ) / 2.0;
        } else if ( horizontalAlignment == J2Printer.RIGHT ) {
            useableX = ( width - usedX );
        }

        // take into account vertical alignment (0 = centered, 1 = bottom)
        double useableY = 0;
        if ( verticalAlignment == J2Printer.CENTER ) {
            useableY = ( height - heightNow ) / 2.0;
        } else if ( verticalAlignment == J2Printer.BOTTOM ) {
            useableY = ( height - heightNow );
        }

        if ( g != null && widthBox > 0 && heightNow > 0 ) {

            Graphics2D g2d = ( Graphics2D ) g;
            AffineTransform original = g2d.getTransform();
            g2d.scale( xSF, xSF );
            g2d.translate( useableX, useableY );
            if ( outsideLines ) {
                // leave room for the outside lines
                g2d.translate( 1, 1 );
            }

            g2d.translate( 0, -top ); // when changing top, modify this as well!!!
            g2d.setClip( 0, top, widthBox, heightNow - 1 ); // use same logic on clip

            boolean enabled = printComponent.isEditable();
            int cPos = printComponent.getCaretPosition();
            if ( enabled ) {
                printComponent.setEditable( false );
            }
            try {
                printComponent.print( g2d );
            } catch ( Exception e ) {
                System.err.println( decodeString( "" ) );
                e.printStackTrace();
            }
            if ( enabled ) {
                printComponent.setEditable( enabled );
                printComponent.setCaretPosition( cPos );
            }

            // outer lines, if specified
            if ( outsideLines ) {
                g2d.setColor( outsideLineColor );
                g2d.translate( -1, -1 );
                g2d.setClip( 0, top, usedX + 1, heightNow + 1 ); // use same logic on clip
                g2d.drawRect( 0, 0, bodyWidth, outlineHeight - 1 );
            }
            g2d.setTransform( original );

        }

        // mark this page DONE in X/Y/Size info
        if ( widthBox > 0 && heightNow > 0 ) {
            xDone = true;
            yDone = modelPosition >= docLength;
            usedWidth = horizontalAlignment == J2Printer.LEFT ? widthBox : width;
            usedHeight = verticalAlignment == J2Printer.TOP ? heightNow : height;

            if ( formFeed ) {
                usedHeight = height;
            }

            usedWidth = ( int ) ( usedWidth * xSF );
            usedHeight = ( int ) ( usedHeight * xSF );
            if ( m == 0 ) {
                return;
            }
        }
        xDone = false;
        yDone = false;
        usedWidth = usedHeight = 0;
    }

    /**
     * Returns the factor that shrinks a content width to the available width;
     * content that already fits is never enlarged.
     */
    private double computeScale( int htmlWidth, int bodyWidth ) {
        return ( htmlWidth < bodyWidth ) ? 1.0 : ( bodyWidth / ( double ) htmlWidth );
    }

    public int usedX() {
        return usedWidth;
    }

    public int usedY() {
        return usedHeight;
    }

    public boolean doneX() {
        return xDone;
    }

    public boolean doneY() {
        return yDone;
    }

    public void resetFlowable() {
        // start again at the top of the text
        modelPosition = 0;
        viewOffset = 0;
        usedHeight = usedWidth = 0;
        // an empty document counts as printed
        xDone = yDone = getTextComponent().getDocument().getLength() == 0;
    }

    private boolean hasEmbeddedComponent( JTextComponent component ) {
        if ( component instanceof JTextPane ) {
            JTextPane pane = ( JTextPane ) component;
            int i = pane.getDocument().getLength();
            StyledDocument aStyledDocument = pane.getStyledDocument();
            int sstr = 0;
            boolean skipBound = J2Printer.bypassCheck != 0;
            while ( skipBound || sstr < i ) {
                skipBound = false;
                if ( StyleConstants.getComponent(
                    aStyledDocument.getCharacterElement( sstr ).getAttributes() ) != null ) {
                    return true;
                }
                ++sstr;
            }

        }
        return false;
    }

    /**
     * Returns the whole text of the component's document.
     */
    private String getDocumentText( JTextComponent component ) {
        try {
            return component.getDocument().getText(
                0,
                component.getDocument().getLength() );
        } catch ( BadLocationException e ) {}
        return "";
    }

    /**
     * Returns the component to print: a deep clone when cloning is used,
     * otherwise a new component of the same kind sharing the document.
     */
    private JTextComponent copyComponent( JTextComponent component ) {
        if ( cloningUsed ) {
            return cloneComponent( component );
        }

        // the copy made before lets go of the document it shares
        if ( printComponent != null && printComponent != component
            && printComponent.getDocument() == component.getDocument() ) {
            printComponent.setDocument( new DefaultStyledDocument() );
        }

        JTextComponent textComponent = printComponent;
        if ( component instanceof JTextPane ) {
            JTextPane oldComponent = ( JTextPane ) component;
            JTextPane copy = new JTextPane();
            copy.setBorder( oldComponent.getBorder() );
            copy.setEditorKit( oldComponent.getEditorKit() );
            copy.setContentType( oldComponent.getContentType() );
            copy.setStyledDocument( oldComponent.getStyledDocument() );
            textComponent = copy;
        } else if ( component instanceof JEditorPane ) {
            JEditorPane oldComponent = ( JEditorPane ) component;
            JEditorPane copy = new JEditorPane();
            copy.setBorder( oldComponent.getBorder() );
            copy.setFont( oldComponent.getFont() );
            copy.setEditorKit( oldComponent.getEditorKit() );
            copy.setContentType( oldComponent.getContentType() );
            copy.setDocument( oldComponent.getDocument() );
            textComponent = copy;
        } else if ( component instanceof JTextArea ) {
            JTextArea oldComponent = ( JTextArea ) component;
            JTextArea copy = new JTextArea();
            copy.setBorder( oldComponent.getBorder() );
            copy.setFont( oldComponent.getFont() );
            copy.setLineWrap( oldComponent.getLineWrap() );
            copy.setWrapStyleWord( oldComponent.getWrapStyleWord() );
            copy.setDocument( oldComponent.getDocument() );
            textComponent = copy;
        }

        return textComponent;
    }

    /**
     * assume clone called only when cloning used
     */
    private JTextComponent cloneComponent( JTextComponent component ) {
        JTextComponent textComponent = component;
        if ( component instanceof JTextPane ) {
            textComponent = clone( ( JTextPane ) component );
        } else if ( component instanceof JEditorPane ) {
            textComponent = clone( ( JEditorPane ) component );
        } else if ( component instanceof JTextArea ) {
            textComponent = clone( ( JTextArea ) component );
        }
        return textComponent;
    }

    public synchronized static JTextPane clone( JTextPane component ) {
        JTextPane copy = new JTextPane();
        copy.setBorder( component.getBorder() );
        copy.setEditorKit( component.getEditorKit() );
        copy.setContentType( component.getContentType() );
        StyledDocument document = ( StyledDocument ) J2Printer.clone(
            component.getStyledDocument() );
        copy.setStyledDocument( document );
        return copy;
    }

    public synchronized static JEditorPane clone( JEditorPane component ) {
        JEditorPane copy = new JEditorPane();

        copy.setBorder( component.getBorder() );
        copy.setFont( component.getFont() );
        copy.setEditorKit( component.getEditorKit() );
        copy.setContentType( component.getContentType() );
        Document document = ( Document ) J2Printer.clone(
            component.getDocument() );
        copy.setDocument( document );
        return copy;
    }

    public synchronized static JTextArea clone( JTextArea component ) {
        JTextArea copy = new JTextArea();
        copy.setBorder( component.getBorder() );
        copy.setFont( component.getFont() );
        copy.setLineWrap( component.getLineWrap() );
        copy.setWrapStyleWord( component.getWrapStyleWord() );
        Document document = ( Document ) J2Printer.clone(
            component.getDocument() );
        copy.setDocument( document );
        return copy;
    }

    //---------------------------------------------------------------------------

    //   STATIC METHODS FOR USE WITH THIS CLASS
    //===========================================================================
    /**
     * Constructs a text pane showing the given text.
     */
    public static JTextPane makeHTMLPane( String text ) {
        JTextPane pane = new JTextPane();
        pane.setContentType( new HTMLEditorKit().getContentType() );
        pane.setText( text );
        return pane;
    }

    //---------------------------------------------------------------------------
    //   METHODS FOR USE WITH THIS CLASS
    //===========================================================================
    public void setMaximumPages( int p ) {
        setMaximumPages( 1, p );
    }

    /**
     * Appends a sequence of characters to the internal caret's paragraph and merges
     * these characters with the style/attributes contained in the attributeset passed in.
     */
    public static void appendStyledText( JTextPane pane, String str,
                                         SimpleAttributeSet styleAttributes ) {
        pane.setCaretPosition( pane.getStyledDocument().getLength() );
        pane.setCharacterAttributes( styleAttributes, true );
        pane.setParagraphAttributes( styleAttributes, true );
        pane.replaceSelection( str );
    }

    /**
     * Removes all text from the pane and resets its attributes to a plain
     * default style.
     */
    public static void clearPane( JTextPane pane ) {
        pane.selectAll();
        pane.cut();
        SimpleAttributeSet styleAttributes = new SimpleAttributeSet();
        StyleConstants.setFontFamily( styleAttributes, decodeString( "" ) );
        StyleConstants.setFontSize( styleAttributes, 12 );
        StyleConstants.setBold( styleAttributes, false );
        StyleConstants.setItalic( styleAttributes, false );
        StyleConstants.setUnderline( styleAttributes, false );
        StyleConstants.setAlignment( styleAttributes, StyleConstants.ALIGN_LEFT );
        StyleConstants.setForeground( styleAttributes, Color.black );
        pane.setCharacterAttributes( styleAttributes, true );
        pane.setParagraphAttributes( styleAttributes, true );
    }

    /**
     * Constructs a modified attributeset to reflect the font face/style/size
     * specified in the arguments.
     */
    public static SimpleAttributeSet makeSimpleAttributeSet( String face,
                                                             String style, int size, int alignment, Color color ) {
        SimpleAttributeSet styleAttributes = new SimpleAttributeSet();
        StyleConstants.setFontFamily( styleAttributes, face );
        StyleConstants.setBold( styleAttributes, false );
        StyleConstants.setItalic( styleAttributes, false );
        StyleConstants.setUnderline( styleAttributes, false );
        if ( PrintLayout.indexOfWord( style.toLowerCase(), decodeString( "" ) ) >= 0 ) {
            StyleConstants.setBold( styleAttributes, true );
        }
        if ( PrintLayout.indexOfWord( style.toLowerCase(), decodeString( "" ) ) >= 0 ) {
            StyleConstants.setItalic( styleAttributes, true );
        }
        if ( PrintLayout.indexOfWord( style.toLowerCase(), decodeString( "" ) ) >= 0 ) {
            StyleConstants.setUnderline( styleAttributes, true );
        }
        StyleConstants.setFontSize( styleAttributes, size );
        StyleConstants.setAlignment( styleAttributes, alignment );
        StyleConstants.setForeground( styleAttributes, color );
        return styleAttributes;
    }

    final long getSerialVersionId() {
        return PrintLayout.computeKey(
            PrintLayout.getCounter(),
            getSeed() );
    }

    private final long getSeed() {
        return 3182047402414807L;
    }

    final Object getLeftHeaderOrDefault( int pageNumber ) {
        if ( getSerialVersionId() != PrintLayout.expectedKey() ) {
            return decodeString( "" );
        }
        return ( settings.getHeaderLeftAt( pageNumber ) == null ) ? PrintLayout.defaults.getHeaderLeftAt(
            pageNumber ) : settings.getHeaderLeftAt( pageNumber );
    }

    final Object getCenterHeaderOrDefault( int pageNumber ) {
        if ( getSerialVersionId() != PrintLayout.expectedKey() ) {
            return decodeString( "" );
        }
        return ( settings.getHeaderCenterAt( pageNumber ) == null ) ? PrintLayout.defaults.getHeaderCenterAt(
            pageNumber ) : settings.getHeaderCenterAt( pageNumber );
    }

    final Object getRightHeaderOrDefault( int pageNumber ) {
        if ( getSerialVersionId() != PrintLayout.expectedKey() ) {
            return decodeString( "" );
        }
        return ( settings.getHeaderRightAt( pageNumber ) == null ) ? PrintLayout.defaults.getHeaderRightAt(
            pageNumber ) : settings.getHeaderRightAt( pageNumber );
    }

    final Font getHeaderFontOrDefault( int pageNumber ) {
        if ( getSerialVersionId() != PrintLayout.expectedKey() ) {
            return new Font( decodeString( "" ), Font.PLAIN, 10 );
        }
        return ( settings.getHeaderFontAt( pageNumber ) == null ) ? PrintLayout.defaults.getHeaderFontAt(
            pageNumber ) : settings.getHeaderFontAt( pageNumber );
    }

    //---------------------------------------------------------------------------
    //   TEXT COMPONENT PROPERTY (TEXTPANE)
    //===========================================================================
    /**
     * Sets the jTextComponent property to the one passed in.
     * Fires an update event on property change.
     */
    public void setTextComponent( JTextComponent pane ) {
        if ( textComponent != null ) {
            textComponent.getDocument().removeDocumentListener( documentWatcher );
        }
        if ( pane == null ) {
            this.textComponent = new JTextArea();
            if ( J2Printer.bypassCheck != 0 ) {
                this.textComponent = pane;
            }
        } else {
            this.textComponent = pane;
        }
        if ( textComponent != null ) {
            textComponent.getDocument().addDocumentListener( documentWatcher );
        }
        componentChanged = true;
        firePropertyChange( decodeString( "" ) );
    }

    public synchronized JTextComponent getTextComponent() {
        return textComponent;
    }

    /**
     * Sets the jpane property to the one passed in.
     * Fires an update event on property change.
     */
    public void setPane( JTextPane pane ) {
        setTextComponent( pane );
        firePropertyChange( decodeString( "" ) );
    }

    public synchronized JTextPane getPane() {
        return ( JTextPane ) getTextComponent();
    }

    //---------------------------------------------------------------------------
    //   CENTERED HORIZONTALLY PROPERTY
    //===========================================================================
    /**
     * Sets the centeredHorizontally property to the one passed in.
     * Fires an update event on property change.
     */
    public void setCenteredHorizontally( boolean b ) {
        if ( b ) {
            setHorizontalAlignment( 0 );
            if ( J2Printer.bypassCheck != 0 ) {
                setHorizontalAlignment( -1 );
            }
        } else {
            setHorizontalAlignment( -1 );
        }

        firePropertyChange( decodeString( "" ) );
    }

    public synchronized boolean isCenteredHorizontally() {
        return getHorizontalAlignment() == J2Printer.CENTER;
    }

    //---------------------------------------------------------------------------
    //   CENTERED VERTICALLY PROPERTY
    //===========================================================================
    public void setCenteredVertically( boolean b ) {
        if ( b ) {
            setVerticalAlignment( 0 );
            if ( J2Printer.bypassCheck != 0 ) {
                setVerticalAlignment( -1 );
            }
        } else {
            setVerticalAlignment( -1 );
        }
        firePropertyChange( decodeString( "" ) );
    }

    public synchronized boolean isCenteredVertically() {
        return getVerticalAlignment() == J2Printer.CENTER;
    }

    //---------------------------------------------------------------------------
    //   HORIZONTAL ALIGNMENT PROPERTY  (-1 = left, 0 = centered, 1 = right)
    //===========================================================================
    /**
     * Sets the horizontal alignment property to the one passed in.
     * Fires an update event on property change.
     */
    public void setHorizontalAlignment( int i ) {
        horizontalAlignment = i;
        firePropertyChange( decodeString( "" ) );
    }

    public synchronized int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    //---------------------------------------------------------------------------
    //   VERTICAL ALIGNMENT PROPERTY (-1 = top, 0 = centered, 1 = bottom)
    //===========================================================================
    /**
     * Sets the verticalAlignment property to the one passed in.
     * Fires an update event on property change.
     */
    public void setVerticalAlignment( int i ) {
        verticalAlignment = i;
        firePropertyChange( decodeString( "" ) );
    }

    public synchronized int getVerticalAlignment() {
        return verticalAlignment;
    }

    //---------------------------------------------------------------------------
    //   OUTSIDELINES/COLOR PROPERTIES
    //===========================================================================
    /**
     * Sets the outside lines property to the one passed in.
     * Fires an update event on property change.
     */
    public void setOutsideLines( boolean outsideLines ) {
        this.outsideLines = outsideLines;
        firePropertyChange( decodeString( "" ) );
    }

    public synchronized boolean isOutsideLines() {
        return outsideLines;
    }

    public void setOutsideLineColor( Color outsideLineColor ) {
        this.outsideLineColor = outsideLineColor;
        firePropertyChange( decodeString( "" ) );
    }

    public synchronized Color getOutsideLineColor() {
        return outsideLineColor;
    }

    //---------------------------------------------------------------------------
    //   MAXIMUM PAGINATION GAP PROPERTY
    //===========================================================================
    public synchronized void setMaximumPaginationGap( double gap ) {
        maximumPaginationGap = gap;
        if ( maximumPaginationGap >= 1.0 ) {
            maximumPaginationGap = 0.99;
        }
        firePropertyChange( decodeString( "" ) );
    }

    public synchronized double getMaximumPaginationGap() {
        return maximumPaginationGap;
    }

    //---------------------------------------------------------------------------
    //   BODYWIDTH PROPERTY
    //===========================================================================
    /**
     * Sets the body width property to the one passed in.
     * Fires an update event on property change.
     */
    public void setMaximumBodyWidth( double width ) {
        maximumBodyWidth = width;
        firePropertyChange( decodeString( "" ) );
    }

    public synchronized double getMaximumBodyWidth() {
        return maximumBodyWidth;
    }

    //---------------------------------------------------------------------------
    //   WYSIWYG PROPERTY
    //===========================================================================
    /**
     * Sets the wysiwyg property to the one passed in.
     * Fires an update event on property change.
     */
    public void setWYSIWYG( boolean b ) {
        wysiwyg = b;
        firePropertyChange( decodeString( "" ) );
    }

    public synchronized boolean isWYSIWYG() {
        return wysiwyg;
    }

    //---------------------------------------------------------------------------
    //   DIRECT PRINT PROPERTY
    //===========================================================================
    /**
     * Sets the direct print property to the one passed in.
     * Fires an update event on property change.
     */
    public void setDirectPrint( boolean directPrint ) {
        this.directPrint = directPrint;
        componentChanged = true;
        firePropertyChange( decodeString( "" ) );
    }

    public synchronized boolean isDirectPrint() {
        return directPrint;
    }

    //---------------------------------------------------------------------------
    //   CLONING USED PROPERTY
    //===========================================================================
    /**
     * Sets the cloning used property to the one passed in.
     * Fires an update event on property change.
     */
    public void setCloningUsed( boolean cloningUsed ) {
        this.cloningUsed = cloningUsed;
        firePropertyChange( decodeString( "" ) );
    }

    public synchronized boolean isCloningUsed() {
        return cloningUsed;
    }

    //---------------------------------------------------------------------------
    //   PROPERTY UPDATE METHODS
    //===========================================================================
    /**
     * Adds a property change listener (of bound property) to the listener list.
     */
    public void addPropertyChangeListener( PropertyChangeListener listener ) {
        propertyChangeSupport.addPropertyChangeListener( listener );
    }

    /**
     * Removes a property change listener (of bound property) from the list.
     */
    public void removePropertyChangeListener( PropertyChangeListener listener ) {
        propertyChangeSupport.removePropertyChangeListener( listener );
    }

    /**
     * Privately notifies listeners that a bound property is updated.
     */
    private void firePropertyChange( String propName ) {
        propertyChangeSupport.firePropertyChange( propName, null, null );
    }

    private static String decodeString( String s ) {
        char[] ac = s.toCharArray();
        int j = ac.length;
        for ( int i = 0; i < j; i++ ) {
            ac[i] ^= i % 5 != 0 ?
                     i % 5 != 1 ?
                     i % 5 != 2 ?
                     i % 5 != 3 ?
                     87 : 34 : 9 : 71 : '0';
        }
        return new String( ac );
    }
}
