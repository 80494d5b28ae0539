<?xml version="1.0" encoding="utf-8"?>
<Galleries>
  <BannerImageIpad>{base}banner.jpg</BannerImageIpad>
  <Gallery>
    <GalleryId>11</GalleryId>
    <Name>Mountains</Name>
    <Description>Grey peaks</Description>
    <Price>$0.99</Price>
    <ContentType>3D</ContentType>
    <MainImageiPad>{base}mountains_main.jpg</MainImageiPad>
    <galleryThumbiPad>{base}mountains_thumb.jpg</galleryThumbiPad>
    <AlbumImageiPad>{base}mountains.zip</AlbumImageiPad>
    <UniqueID>GAL_MOUNTAINS</UniqueID>
  </Gallery>
  <Gallery>
    <GalleryId>12</GalleryId>
    <Name>Beaches</Name>
    <Description>Blue water</Description>
    <Price>$1.49</Price>
    <ContentType>2D, 3D</ContentType>
    <MainImageiPad>{base}beaches_main.jpg</MainImageiPad>
    <galleryThumbiPad>{base}beaches_thumb.jpg</galleryThumbiPad>
    <AlbumImageiPad>{base}beaches.zip</AlbumImageiPad>
    <UniqueID>GAL_BEACHES</UniqueID>
  </Gallery>
</Galleries>
